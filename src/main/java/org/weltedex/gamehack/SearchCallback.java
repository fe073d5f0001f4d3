/*
 * Receives engine results for MainDialog and turns them into UI changes. onError carries both
 * failures and completions: result -2 restarts and resets the view, -1 reports a failure for the
 * command type, and any other result is handled by type as a success. onListLoaded clears
 * searchPending, shows a list or a count according to the type, and stores the result count last.
 * onItemChanged updates the progress percentage.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

class SearchCallback implements ResultCallback {
	
	final MainDialog owner;
	SearchCallback(MainDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.showSearching();
	}

	@Override
	public void onProgress(int type) {
		// Only progress type 102 minimizes the dialog; every other type is ignored.
		if(type==102) {
			owner.minimize();
		}
	}

	@Override
	public void onError(int type, int result) {
		switch(result) {
			case -2: {
				// The restart broadcast goes out before the view is reset and the long toast is
				// shown.
				owner.sendRestartBroadcast();
				owner.resetSearchView(false);
				Toast.makeText(owner.getContext(), R.string.failed_exit, Toast.LENGTH_LONG).show();
				break;
			}
			// Every branch of this inner switch returns, so a -1 never reaches the default handling.
			case -1: {
				switch(type) {
					case 1001:
					case 1025:
					case 1027:
						CustomToast.makeShortText(owner.getContext(), R.string.msg_modify_failure).show();
						return;
					case 1003:
						owner.matchAdapter.onLockChanged(false);
						return;
					case 1005:
					case 1028:
						return;
					case 1007:
						CustomToast.makeShortText(owner.getContext(), R.string.addError).show();
						return;
					default: {
						// Types 1009 to 1019 reset the search view after refilling gameInfo from
						// the foreground app, so 1012 resets, while 1020 or 1008 does nothing.
						if (type >= 1009 && type < 1020) {
							CustomToast.makeLongText(owner.getContext(), R.string.failed_reset).show();
							AppProcessHelper.fillForegroundAppInfo(owner.getContext(), owner.gameInfo);
							owner.resetSearchView(true);
						}
						return;
					}
				}
			}
			default: {
				Context ctx = owner.getContext();
				switch(type) {
					case 999:
						owner.gamePaused = true;
						owner.pauseButton.setImageResource(R.drawable.ic_game_start);
						CustomToast.makeShortText(ctx, R.string.msg_game_stop).show();
						break;
					case 1000:
						owner.gamePaused = false;
						owner.pauseButton.setImageResource(R.drawable.ic_game_stop);
						CustomToast.makeShortText(ctx, R.string.msg_game_resume).show();
						break;
					case 1001:
						// 2500 ms lies inside the accepted toast range; the checked rows take the
						// typed value, and a list reload follows 800 ms later.
						CustomToast.makeText(ctx, R.string.msg_modify_success, 2500).show();
						owner.matchAdapter.setCheckedValues(owner.modifyInput.getText().toString());
						owner.modifyInput.postDelayed(new ModifyDelayRunnable(this), 800);
						break;
					case 1003:
						CustomToast.makeShortText(ctx, R.string.msg_lock_success).show();
						owner.matchAdapter.onLockChanged(true);
						break;
					case 1004:
						owner.matchAdapter.onLockChanged(false);
						break;
					case 1005:
						if (owner.saveLoadDialog != null) {
							owner.saveLoadDialog.onRefresh(owner.savedSearchNames);
						}
						CustomToast.makeShortText(ctx, R.string.msg_save_success).show();
						break;
					case 1027:
						owner.matchAdapter.toggleLock(owner.pendingIndex);
						CustomToast.makeShortText(ctx, R.string.msg_save_success).show();
						break;
					case 1033:
						// Here result is compared with the game's pid, and the flow icon is
						// re-enabled only when the two match.
						if(owner.gameInfo.pid==result) {
							owner.flowIconView.setImageResource(R.drawable.ic_flowicon);
							owner.flowIconView.setEnabled(true);
							if(!owner.isShowing()) {
								owner.showIfHidden();
							}
						}
						break;
					default:
						break;
				}
				break;
			}
		}
	}

	@Override
	public void onListLoaded(int type, int result,
			List<SearchEntry> values) {
		// Cleared first, so every type, even one that shows nothing, ends the pending search.
		owner.searchPending = false;
		switch (type) {
		case 1006:
			CustomToast.makeShortText(owner.getContext(), R.string.data_add_to_list).show();
			owner.showMatchResults(type, result, values);
			break;
		case 1007:
			owner.showMatchResults(type, result, values);
			CustomToast.makeShortText(owner.getContext(), R.string.addSuccess).show();
			break;
		case 1024:
			owner.showMemoryList(values);
			break;
		case 1026: {
			if (owner.changeListener != null) {
				owner.changeListener.onHandleReturned(values);
			}
			break;
		}
		default:
			// A count with no list only shows the count. More than 5 entries show the count first,
			// unless the list is already on screen.
			if (result != 0 && values == null) {
				owner.showOverLimit(result);
			} else if (values != null) {
				// Result 8 with the list hidden shows the large-result view, while result 3, or 8
				// with the list already shown, goes straight to the matches.
				if (result > 5 && !owner.listShown) {
					owner.showLargeResult(result);
				} else {
					owner.showMatchResults(type, result, values);
				}
			} else {
				// Reached only when there is no list and the result is 0.
				owner.showNoResult();
			}
			break;
		}

		owner.resultCount = result;
	}

	@Override
	public void onItemChanged(int index, int total) {
		// Computes the percentage by float division and truncates it to an int: index 25 of 200
		// gives 12.
		owner.searchingView.setText(
				owner.getContext().getString(R.string.searching, (int)(index*1.0f/total*100)));
	}

}
