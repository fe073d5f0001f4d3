package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;

/** The floating window's search jobs, from its own controls, against the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	WindowRig rig;

	@Before
	public void open() throws Exception {
		rig = new WindowRig();
	}

	@After
	public void close() throws Exception {
		rig.close();
	}

	private String rows() {
		ListView list = rig.view(R.id.matched_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			SearchEntry e = (SearchEntry) list.getItemAtPosition(i);
			sb.append(e.name).append('=').append(e.value).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void exactSearchShowsResultsOrTheCountPages() throws Exception {
		rig.type(R.id.main_input, "100");
		WindowRig.await(() -> rig.page() == 8);
		assertEquals("0x10000100=100 0x10000800=100", rows());

		rig.click(R.id.game_reset);
		rig.type(R.id.main_input, "5");
		WindowRig.await(() -> rig.page() == 3);
		assertTrue(((TextView) rig.view(R.id.main_tips_text)).getText().toString().contains("Found 6 results"));

		rig.click(R.id.game_reset);
		rig.type(R.id.main_input, "0");
		WindowRig.await(() -> rig.page() == 7);
		assertTrue(((TextView) rig.view(R.id.main_tips_text)).getText().toString().contains("Found 1015 results"));
	}
}
