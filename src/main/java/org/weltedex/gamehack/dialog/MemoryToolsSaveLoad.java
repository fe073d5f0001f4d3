/*
 * Drives the save/load panel: it lists saved names and returned search entries in one adapter, and
 * turns list clicks and adapter callbacks into MainDialog or RootShell commands. init() must
 * follow view injection, since it hooks the list and starts the first load. A load registers a
 * result listener on the shared MainDialog and then asks the root shell to list saved data. The
 * listener rebuilds the adapter from the main dialog's saved names plus the returned entries.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.ResultHandleListener;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.adapter.MemoryActionListener;
import org.weltedex.gamehack.adapter.MemoryItem;
import org.weltedex.gamehack.adapter.MemorySearchAdapter;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.ui.SelectionState;

public class MemoryToolsSaveLoad implements AdapterView.OnItemClickListener,
		MemoryActionListener {

	List<String> mNames;
	MainDialog mMainDialog;
	Context mContext;
	@InjectView(id = R.id.save_load_btn, clickMethod = "onClick")
	private View mSaveBtn;
	@InjectView(id = R.id.saveload_list)
	ListView mSaveLoadView;
	MemorySearchAdapter mSavedListAdapter;
	MenuToolsDialog menuToolsDialog;

	private RootShell mRootShell;

	private MemoryToolsSaveLoad() {

	}

	public MemoryToolsSaveLoad(Context context, MemoryToolsDialog dialog,
			MenuToolsDialog toolsDialog) {
		mContext = context;
		mMainDialog = SbDialogCacheManager.getMainDialog();
		mRootShell = RootShell.getInstance();
		menuToolsDialog = toolsDialog;
	}

	/**
	 * The cache file is keyed by the decimal hash of the name, so "a" maps to "97"; a null name
	 * does nothing.
	 */
	private void deleteMatch(String name) {
		if (name != null) {
			String path = AppInfoHelper.getCacheFile(mContext, name.hashCode()
					+ "");
			File file = new File(path);
			file.delete();
		}
	}

	public void init() {
		mSaveLoadView.setOnItemClickListener(this);
		onloadData(mMainDialog);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save_load_btn:
			mMainDialog.saveAddresses(0, this);
			break;
		}
	}

	@Override
	public void onDeleted(String name, int index) {
		// Index 0 means a saved name: it is dropped from the in-memory list and its cache file is
		// deleted, but only once a list has been loaded. Any other index sends an unlock command
		// for the name.
		if (index == 0) {
			if (mNames != null) {
				mNames.remove(name);
				deleteMatch(name);
			}
		} else {
			mRootShell.sendUnlockCommand(name, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final SelectionState clicked = (SelectionState) parent
				.getItemAtPosition(position);
		// A MemoryItem is a saved search, which the main dialog reloads; a SearchEntry result is
		// sent to the shell as an add command; anything else is ignored.
		if (clicked instanceof MemoryItem) {
			mMainDialog.loadSearch(((MemoryItem) clicked).text);
		} else if (clicked instanceof SearchEntry) {
			SearchEntry value = (SearchEntry) clicked;
			RootShell.getInstance().sendAddCommand(value.name);
		}

	}

	@Override
	public void onLock(SearchEntry value, boolean enabled) {
		// Locking sends the entry's name, value and type name, while unlocking needs only the
		// name.
		if (enabled) {
			mRootShell.sendLockCommand(value.name, value.value,
					value.getTypeName(), enabled);
		} else {
			mRootShell.sendUnlockCommand(value.name, enabled);
		}
	}

	public void onRefresh(List<String> aNames) {
		mNames = aNames;
		onloadData(mMainDialog);
	}

	public void onloadData(MainDialog dialog) {
		mMainDialog.setChangeListener(new ResultHandleListener() {

			@Override
			public boolean onHandleReturned(List<SearchEntry> results) {
				// A fresh adapter on each reply means items from an earlier load never linger;
				// saved names are added before results.
				mSavedListAdapter = new MemorySearchAdapter(mContext, true);
				mSavedListAdapter.setMenuDialog(menuToolsDialog);
				mSavedListAdapter.setListener(MemoryToolsSaveLoad.this);
				mNames = mMainDialog.getSavedNames();
				if (mNames != null) {
					mSavedListAdapter.addNames(mNames);
				}
				if (results != null) {
					mSavedListAdapter.addResults(results);
				}
				mSaveLoadView.setAdapter(mSavedListAdapter);
				return true;
			}
		});
		// Sent after the listener is in place, so the reply is handled by it.
		mRootShell.sendListSavedCommand();
	}

}
