/*
 * Dispatches each button of the main dialog, chosen by view id, to MainDialog and its engine.
 * Search buttons send numeric command codes with the argument "0", navigation buttons call methods
 * on the dialog, and the control button picks its action from the child the body animator shows.
 * Buttons that act on the game return early while hasTarget is false.
 */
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
		case R.id.btn_fuzzy_increased:
			owner.engine.sendRefineCommand(1015,"0");
			break;
		case R.id.btn_fuzzy_decreased:
			owner.engine.sendRefineCommand(1016,"0");
			break;
		case R.id.btn_fuzzy_changed:
			owner.engine.sendRefineCommand(1013,"0");
			break;
		case R.id.btn_fuzzy_unchanged:
			owner.engine.sendRefineCommand(1014,"0");
			break;
		case R.id.setting_menu: {
			final MenuToolsDialog customDialog = new MenuToolsDialog(owner.getContext());
			// The tools menu is disabled until a target game is set.
			customDialog.setEnabled(owner.hasTarget);
			customDialog.show();
			break;
		}
		case R.id.game_reset:
			owner.resetSearchView(false);
			break;
		// Ignored for a read-only (white-listed) game. The paused flag is flipped later by the 999 and
		// 1000 callbacks.
		case R.id.game_pause: {
			if(!owner.hasTarget) {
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
			owner.minimize();
			break;
		case R.id.main_btn_control: {
			if(!owner.hasTarget) {
				break;
			}
			// Child 0 or 2 opens the search settings, 3 repeats the current mode, and 4 to 6 open
			// the filter; any other child, such as 1, does nothing.
			switch(owner.bodyAnimator.getDisplayedChild()) {
				case 2:
				case 0: {
					owner.showSearchSettings();
					break;
				}
				case 3: {
					owner.refreshCurrentMode();
					break;
				}
				case 4:
				case 5:
				case 6: {
					owner.showSearchFilter();
					break;
				}
			}
			break;
		}
		case R.id.main_start_fuzzy:
			owner.performSearch();
			break;
		case R.id.btn_continue_search:
			owner.refreshCurrentMode();
			break;
		case R.id.btn_modify_now: {
			owner.modifySelected();
			break;
		}
		case R.id.list_store:
			owner.saveAddresses(0, null);
			break;
		case R.id.list_selection_delete: 
			Integer[] array;
			// The checked ids arrive as a List and are copied into an Integer array for
			// sendDeleteCommand; an empty selection sends an empty array.
			List<Integer> selection = owner.matchAdapter.getCheckedIds();
			array = new Integer[selection.size()];
			selection.toArray(array);
			owner.engine.sendDeleteCommand(array);
			// Reloads the list so the deleted rows leave the page.
			owner.engine.sendRefineCommand(1012, "0");
			break;
		case R.id.list_continue_search:
			owner.refreshCurrentMode();
			break;
		}
	}

}
