/*
 * Shows a dialog that lists games with archive entries for the foreground app and searches for
 * more by name, switching one ViewAnimator between empty, list, search, progress and not-found
 * views. The constructor builds the dialog and registers it with SbDialogCacheManager, but no view
 * field is usable until show() has run, because show() injects the views, creates the adapters and
 * then loads data in that order. Loading either calls the archive API or reads the stored list,
 * depending on a FileCache entry. Search and text edits move the animator between the same child
 * views.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.ApiUrls;
import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.adapter.OneKeyModifAdapter;
import org.weltedex.gamehack.db.ModificationColumns;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.model2.AppItem;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.FileCache;
import org.weltedex.gamehack.utils.InputUtils;
import org.weltedex.gamehack.utils.NetworkHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class OneKeyModifDialog implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	OneKeyModifAdapter mAdapter;
	@InjectView(id = R.id.search_listview)
	ListView mSearchListView;
	OneKeyModifAdapter mSearchAdapter;

	@InjectView(id = R.id.onekeymodif_listview)
	ListView mListView;

	/**
	 * These indices go straight to setDisplayedChild, so each must match the position of the
	 * matching child inside the animator in onekeymodif_view.
	 */
	private static final int EMPTY = 0;
	private static final int LIST = 1;
	private static final int SEARCH = 2;
	private static final int PROGRESS = 3;
	private static final int NOTFOUND = 4;

	Context mContext;

	@InjectView(id = R.id.onekey_viewanimator)
	ViewAnimator mViewAnimator;

	@InjectView(id = R.id.search, clickMethod = "onClick")
	private ImageView mSearch;

	@InjectView(id = R.id.search_edit)
	private EditText mSearchEditText;

	private AlertDialogBuilder mDialogBuilder;

	private CustomAlertDialog mDialog;

	// 游戏列表
	List<GameInfo> mList;

	/**
	 * The annotated views stay null here; they are only bound when show() calls the Injector.
	 */
	public OneKeyModifDialog(Context context) {
		mContext = context;
		mDialogBuilder = new AlertDialogBuilder(mContext);
		mDialogBuilder.setForceInverseBackground(true);
		mDialogBuilder.setTitle(R.string.onekey_modification);
		mDialogBuilder.setIcon(R.drawable.back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mDialog = mDialogBuilder.create();
		SbDialogCacheManager.addDialog(mDialog);
		View view = View.inflate(mContext, R.layout.onekeymodif_view, null);
		mDialog.setView(view);
		mCache = FileCache.getInstance(mContext);
	}

	/**
	 * Needs the injected views, so it must run after injection. mAdapter feeds the main list, and
	 * mSearchAdapter is bound only when search results arrive.
	 */
	private void setView() {
		mAdapter = new OneKeyModifAdapter(mContext, 0, this);
		mSearchAdapter = new OneKeyModifAdapter(mContext, 1, this);
		mListView.setAdapter(mAdapter);

		View view = new View(mContext);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				DensityUtil.dpToPx(mContext, 0.5F));
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.helpListDiveder));

		mSearchEditText.setOnEditorActionListener(this);
		mSearchEditText.addTextChangedListener(this);
	}

	public static void showInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * A null list and an empty list both show the EMPTY child.
	 */
	public void showGameList() {
		if (mList == null || mList.size() == 0) {
			mViewAnimator.setDisplayedChild(EMPTY);
		} else {
			mAdapter.setItems(mList);
			mViewAnimator.setDisplayedChild(LIST);
		}
	}

	/**
	 * A null cache entry means a network fetch; any other value skips the request and reads the
	 * stored list from ModificationColumns for the foreground package.
	 */
	public void loadingData() {
		mViewAnimator.setDisplayedChild(PROGRESS);
		String info = mCache.readEntry("onekeymodif");

		// If the installed-apps summary is empty, no request is made.
		if (info == null) {
			String summary = AppProcessHelper.getInstalledAppsSummary(mContext);

			if (summary.length() == 0) {
				mViewAnimator.setDisplayedChild(EMPTY);
			} else {
				HashMap<String, String> params = new HashMap<String, String>(2);
				// The summary is sent without its final character.
				params.put("info", summary.substring(0, summary.length() - 1));
				params.put("type", "6");
				params.put("arcType", "1");

				HttpHelper.get("http://api.service.example/API/GameArchiveNew.ashx", new RequestParams(params),
						new JsonResponseHandler<GameInfo>(GameInfo.class) {

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								super.onFailure(statusCode, headers, responseBody, error);
								mViewAnimator.setDisplayedChild(EMPTY);
							}

							@Override
							public void onSuccess(final List<GameInfo> list) {
								// The UI work is posted to the list view, so the saving and view
								// changes run on its thread.
								mListView.post(new Runnable() {
									@Override
									public void run() {
										// Each returned entry is saved first, and the list is then
										// reread for the foreground package, so only that
										// package's games are shown.
										for (GameInfo gameInfo : list) {
											ModificationColumns.saveGameInfo(mContext, gameInfo);
										}

										AppItem app = new AppItem();
										AppProcessHelper.fillForegroundAppInfo(mContext, app);
										mList = ModificationColumns.getGameInfoList(mContext, app.packageName);
										showGameList();
										mAdapter.setItems(mList);
										mListView.setAdapter(mAdapter);

										// Writing the entry makes later loadingData calls take the
										// cached branch and skip the request.
										mCache.writeEntry("onekeymodif", "", 600);

										// When mPck is set, the modify action for the first list
										// item runs at once.
										if (mPck != null) {
											mAdapter.onModifyClick(mContext, 0);
										}

									}
								});
							}
						});
			}
		} else {
			AppItem app = new AppItem();
			AppProcessHelper.fillForegroundAppInfo(mContext, app);
			mList = ModificationColumns.getGameInfoList(mContext, app.packageName);
			showGameList();
			mAdapter.setItems(mList);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search: {
				search();

				break;
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IMEs often send a null event, so a null event also starts a search; a hardware key sends
		// DOWN then UP, and only DOWN counts.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			search();
		}
		// Any editor action starts a search, once per key press, and the event is consumed.
		return true;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of characters inserted, so any pure deletion counts, such as
		// removing one letter of "abc", and the search results give way to the list or empty view.
		if (count == 0) {
			if (mList != null && mList.size() != 0) {
				mViewAnimator.setDisplayedChild(LIST);
			} else {
				mViewAnimator.setDisplayedChild(EMPTY);
			}
		}
	}

	/**
	 * The keyboard is hidden first. With no network only a tip appears, and empty text shows a
	 * toast and returns to the game list.
	 */
	public void search() {
		InputUtils.hideSoftInput(mContext);

		if (!NetworkHelper.isNetworkAvailable(mContext)) {
			NetworkHelper.showNoNetworkTip(mContext);

		} else {
			String gameName = mSearchEditText.getText().toString();
			if (TextUtils.isEmpty(gameName)) {
				CustomToast.makeShortText(mContext, R.string.searchTip).show();
				showGameList();
			} else {
				mViewAnimator.setDisplayedChild(PROGRESS);
				HttpHelper.post(ApiUrls.getGameArchiveUrl(gameName), new RequestParams(), new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showGameList();

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A null or blank body shows EMPTY rather than the game list.
						String content = (responseBody == null ? null : new String(responseBody));
						if (content == null || content.trim().length() == 0) {
							mViewAnimator.setDisplayedChild(EMPTY);
						} else {
							JSONObject jo;
							try {
								jo = new JSONObject(content);
								// Results are read from the "rows" field. Zero rows show NOTFOUND
								// instead of an empty search list.
								String value = jo.getString("rows");
								List<GameInfo> searchGameList = DensityUtil.fromJson(value,
										new TypeToken<Collection<GameInfo>>() {
										}.getType());
								mSearchAdapter.setItems(searchGameList);
								mSearchListView.setAdapter(mSearchAdapter);
								if (searchGameList.size() == 0) {
									mViewAnimator.setDisplayedChild(NOTFOUND);
								} else {
									mViewAnimator.setDisplayedChild(SEARCH);
								}
							} catch (JSONException e) {
								// On a JSONException the stack trace is printed and the game list
								// or the empty view is shown, as on a failure.
								e.printStackTrace();
								showGameList();
							}
						}
					}
				});

			}
		}
	}

	FileCache mCache;
	String mPck;

	/**
	 * The order matters: the dialog must be shown so its content views exist for injection,
	 * setView needs those views, and loadingData needs the adapter setView creates.
	 */
	public void show() {
		mDialog.show();
		Injector.getInstance().injectHost(this, mDialog);
		setView();
		loadingData();

	}
}
