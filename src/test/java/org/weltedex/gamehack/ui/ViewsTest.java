/*
 * Lays out the course view at a width of exactly 480 and a height of at most 800. It checks that
 * the FixGridLayout sits below the other content and places its first item at left 0, top 20
 * inside itself. It also checks that getInstalledApps lists a foreground app by its label.
 */
package org.weltedex.gamehack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;

/** The views and entries of ui as their screens and lists use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void courseGridPlacesItsItemsFromItsOwnCorner() {
		View courses = View.inflate(app, R.layout.course_view, null);
		FixGridLayout grid = courses.findViewById(R.id.course_grid);
		grid.addView(View.inflate(app, R.layout.item_course, null));
		// An EXACTLY width fixes the width at 480. AT_MOST 800 lets the view pick its own height,
		// which layout then uses.
		courses.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		courses.layout(0, 0, 480, courses.getMeasuredHeight());
		assertTrue(grid.getTop() > 0); // below the search line and the modes
		// Child positions are relative to the grid, so left 0 and top 20 hold whatever the grid's
		// own offset is.
		assertEquals(0, grid.getChildAt(0).getLeft());
		assertEquals(20, grid.getChildAt(0).getTop());
	}

	@Test
	public void installedAppsListedByTheirLabels() throws Exception {
		Rig.foreground("net.tinyforge.goldrush", "Gold Rush", 4242, null);
		// The list's toString shows the app's label, not its package name.
		assertEquals("[Gold Rush]", AppProcessHelper.getInstalledApps(app, 0).toString());
	}
}
