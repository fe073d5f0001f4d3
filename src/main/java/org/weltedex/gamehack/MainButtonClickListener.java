package org.weltedex.gamehack;

import android.view.View;

import java.util.List;

import org.weltedex.gamehack.dialog.MenuToolsDialog;

class MainButtonClickListener implements View.OnClickListener {

	final MainDialog owner;
	MainButtonClickListener(MainDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The fuzzy refine commands all pass "0" as their argument.
		case R.id.btn_fuzzy_increased:
			owner.engine.execute(1015,"0");
			break;
		case R.id.btn_fuzzy_decreased:
			owner.engine.execute(1016,"0");
			break;
		case R.id.btn_fuzzy_changed:
			owner.engine.execute(1013,"0");
			break;
		case R.id.btn_fuzzy_unchanged:
			owner.engine.execute(1014,"0");
			break;
		case R.id.setting_menu: {
			final MenuToolsDialog customDialog = new MenuToolsDialog(owner.getContext());
			customDialog.setEnabled(owner.engineReady);
			customDialog.show();
			break;
		}
		case R.id.game_reset:
			owner.resetGame(false);
			break;
		// Ignored until the engine is ready. The paused flag is flipped later by the 999 and 1000
		// callbacks.
		case R.id.game_pause: {
			if(!owner.engineReady) {
				break;
			}
			if(owner.gamePaused) {
				owner.resumeGame();
			} else {
				owner.pauseGame();
			}
			break;
		}
		case R.id.main_header_hide:
			owner.hideDialog();
			break;
		case R.id.main_btn_control: {
			if(!owner.engineReady) {
				break;
			}
			// Dispatches by flipper page. Page 1 and pages above 6 do nothing.
			switch(owner.viewFlipper.getDisplayedChild()) {
				case 2:
				case 0: {
					owner.handleSearchControl();
					break;
				}
				case 3: {
					owner.continueSearch();
					break;
				}
				case 4:
				case 5:
				case 6: {
					owner.handlePageControl();
					break;
				}
			}
			break;
		}
		case R.id.main_start_fuzzy:
			owner.startSearch();
			break;
		case R.id.btn_continue_search:
			owner.continueSearch();
			break;
		case R.id.btn_modify_now: {
			// Set before execute so onListLoaded skips the more-than-5 prompt for this request.
			owner.modifyNow = true;
			owner.engine.execute(1012, "");
			if(owner.listMode!=2)
				owner.modifyCheckBox.setChecked(true);
			break;
		}
		case R.id.list_store:
			owner.storeList(0, null);
			break;
		case R.id.list_selection_delete: 
			// Copies the selected indexes into an array. An empty selection gives an empty array.
			Integer[] array;
			List<Integer> selection = owner.entryAdapter.getSelectedIndexes();
			array = new Integer[selection.size()];
			selection.toArray(array);
			owner.engine.deleteEntries(array);
			break;
		case R.id.list_continue_search:
			owner.continueSearch();
			break;
		}
	}

}
