/*
 * Shows a dialog with a grid of tutorial links and a keyword search over tutorials, switching a
 * ViewAnimator among four children: the main grid, search results, progress and an empty notice.
 * show() must come first: it shows the dialog, injects the views, wires the text field and calls
 * loadingData. loadingData fills the grid from the file cache entry "course", or fetches it over
 * HTTP and caches the raw reply. A search parses the "rows" field of its reply into the list.
 * Tapping a grid cell or a mode button closes the registered dialogs and opens a URL in a viewing
 * activity.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collection;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.ApiUrls;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.adapter.SearchCourseAdapter;
import org.weltedex.gamehack.model.ArticleInfo;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.ui.FixGridLayout;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.FileCache;
import org.weltedex.gamehack.utils.InputUtils;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NetworkHelper;

public class CourseDialog
		implements
			TextWatcher,
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			TextView.OnEditorActionListener {

	/**
	 * Child indexes passed to mViewAnimator.setDisplayedChild, so they must follow the order of
	 * the animator's children in the course_view layout.
	 */
	private static final int MAINCOURSE = 0;
	private static final int SEARCHCOURSE = 1;
	private static final int PROGRESS = 2;
	private static final int EMPTY = 3;

	/**
	 * Injected fields stay null until show() calls injectHost, and clickMethod sends taps on these
	 * views to onClick.
	 */
	@InjectView(id = R.id.course_listview) ListView mSearchListView;

	@InjectView(id = R.id.course_grid) private FixGridLayout mGridLayout;
	@InjectView(id = R.id.search_edit) private EditText mEdit;
	@InjectView(id = R.id.course_animator) ViewAnimator mViewAnimator;
	@InjectView(id = R.id.search, clickMethod = "onClick") private ImageView mSearch;
	@InjectView(id = R.id.mode_fuzzy, clickMethod = "onClick") private TextView mFuzzy;
	@InjectView(id = R.id.mode_combine, clickMethod = "onClick") private TextView mCombine;
	@InjectView(id = R.id.mode_composite, clickMethod = "onClick") private TextView mComposite;
	@InjectView(id = R.id.encryption_search, clickMethod = "onClick") private TextView mEncryption;

	Context mContext;
	private CustomAlertDialog mDialog;

	SearchCourseAdapter mSearchAdapter;
	FileCache mCache;

	public CourseDialog(Context context) {
		mContext = context;
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setForceInverseBackground(true);
		builder.setTitle(R.string.modifcourse);
		builder.setIcon(R.drawable.back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mDialog = builder.create();

		// Registered so that the SbDialogCacheManager.dismissAll calls in openUrl and the grid
		// cells act on this dialog before a link opens.
		SbDialogCacheManager.addDialog(mDialog);

		View view = View.inflate(mContext, R.layout.course_view, null);
		mDialog.setView(view);

		// init SearchCourseAdapter
		mSearchAdapter = new SearchCourseAdapter(mContext, 2);

		mCache = FileCache.getInstance(context);
	}

	/**
	 * The progress child shows first. On a cache hit the cached JSON is parsed at once and the
	 * grid is shown. On a miss the request runs and its failure or parsed-list callback switches
	 * back to the grid.
	 */
	private void loadingData() {
		mViewAnimator.setDisplayedChild(PROGRESS);
		String cache = mCache.readEntry("course");
		Logger.logInfo("cache=" + cache);

		if (cache == null) {

			HttpHelper.get("http://api.coursehost.example/api/tutorial.ashx?type=2", null, new JsonResponseHandler<ArticleInfo>(
					ArticleInfo.class) {

				@Override
				public void onFailure(Throwable throwable, String content) {
					super.onFailure(throwable, content);
					mViewAnimator.setDisplayedChild(MAINCOURSE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					if (responseBody != null) {
						// Stores the raw reply as text, so a later loadingData finds it through
						// readEntry and skips the request. The lifetime argument is 10 * 60 = 600.
						mCache.writeEntry("course", new String(responseBody), 10 * 60);
					}
				}

				@Override
				public void onSuccess(List<ArticleInfo> result) {
					super.onSuccess(result);
					if (result != null) {
						initGridLayout(result);
					}

					mViewAnimator.setDisplayedChild(MAINCOURSE);

				}

			});
		}

		else {
			// The cache holds the same raw JSON the request wrote, read back here as a list of
			// ArticleInfo.
			List<ArticleInfo> result = DensityUtil.fromJson(cache, new TypeToken<Collection<ArticleInfo>>() {
			}.getType());
			initGridLayout(result);
			mViewAnimator.setDisplayedChild(MAINCOURSE);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
	 */
	public static void openUrl(Context context, String url) {
		SbDialogCacheManager.dismissAll();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Clears the grid and adds one text cell per article, tagged with its url. A tap reads the tag
	 * back and opens it the same way openUrl does.
	 */
	public void initGridLayout(List<ArticleInfo> result) {
		mGridLayout.removeAllViews();
		for (ArticleInfo articleInfo : result) {
			View itemView = View.inflate(mContext, R.layout.item_course, null);
			TextView sTextView = (TextView) itemView.findViewById(R.id.coureseText);
			sTextView.setTag(articleInfo.url);
			sTextView.setText(articleInfo.gameName);
			sTextView.setTextSize(14);
			sTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SbDialogCacheManager.dismissAll();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);

				}
			});
			mGridLayout.addView(sTextView);

		}

	}

	/**
	 * The search icon runs onSearch, and each of the four mode buttons opens its own guide page
	 * through openUrl.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.search :
				onSearch();
				break;
			case R.id.mode_fuzzy :
				openUrl(mContext, "http://www.guidehost.example/url/ax/mohu.html");

				break;
			case R.id.mode_combine :
				openUrl(mContext, "http://www.guidehost.example/url/ax/lianhe.html");

				break;
			case R.id.mode_composite :
				openUrl(mContext, "http://www.guidehost.example/url/ax/changgui.html");
				break;

			case R.id.encryption_search :
				openUrl(mContext, "http://www.guidehost.example/url/ax/fanjiami.html");

				break;

		}
	}

	/**
	 * Any editor action starts a search, including plain key events; a key's up event repeats its
	 * down event and starts none. Returning true keeps the IME from handling it further.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			onSearch();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Hides the keyboard first, then stops with a tip when offline. An empty keyword only shows a
	 * toast and returns to the grid. Otherwise progress shows while the request runs. Failure, an
	 * empty body or bad JSON go back to the grid, an empty rows list shows EMPTY, and results show
	 * SEARCHCOURSE.
	 */
	public void onSearch() {

		InputUtils.hideSoftInput(mContext);

		if (!NetworkHelper.isNetworkAvailable(mContext)) {
			NetworkHelper.showNoNetworkTip(mContext);
			return;
		}
		String keyword = mEdit.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			CustomToast.makeShortText(mContext, R.string.searchTip).show();
			mViewAnimator.setDisplayedChild(MAINCOURSE);
		}
		else {
			mViewAnimator.setDisplayedChild(PROGRESS);

			HttpHelper.get(ApiUrls.getTutorialUrl(keyword), new RequestParams(), new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mViewAnimator.setDisplayedChild(MAINCOURSE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String response = responseBody == null ? null : new String(responseBody);

					if (TextUtils.isEmpty(response)) {
						mViewAnimator.setDisplayedChild(MAINCOURSE);
					}

					else {
						JSONObject object;
						try {
							object = new JSONObject(new String(responseBody));
							// getString gives the rows value as text, which is parsed again as a
							// list; a missing rows field throws JSONException and falls to the
							// catch below.
							String rows = object.getString("rows");

							List<ArticleInfo> articleList = DensityUtil.fromJson(rows,
									new TypeToken<List<ArticleInfo>>() {
									}.getType());
							if (articleList == null || articleList.size() == 0) {
								mViewAnimator.setDisplayedChild(EMPTY);
							}
							else {
								// A new adapter is made for each result set and replaces the one
								// the list held.
								mSearchAdapter = new SearchCourseAdapter(mContext, 2);
								mSearchAdapter.setItems(articleList);
								mSearchListView.setAdapter(mSearchAdapter);
								mViewAnimator.setDisplayedChild(SEARCHCOURSE);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							mViewAnimator.setDisplayedChild(MAINCOURSE);
						}

					}
				}

			});
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of characters just inserted. Deleting one character gives before 1
		// and count 0, so any deletion, including clearing the field, returns to the grid, while
		// typing leaves the shown child unchanged.
		if (count == 0) {
			mViewAnimator.setDisplayedChild(MAINCOURSE);
		}
	}

	/**
	 * injectHost runs only after mDialog.show(), and every use of an injected view below comes
	 * after it, since those fields are null before injection.
	 */
	public void show() {
		mDialog.show();
		Injector.getInstance().injectHost(this, mDialog);
		mEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdit.setImeActionLabel(mContext.getString(R.string.onekeySearch), EditorInfo.IME_ACTION_SEARCH);
		mEdit.setOnEditorActionListener(this);
		mEdit.addTextChangedListener(this);

		// The list starts with the empty adapter made in the constructor until a search supplies a
		// filled one.
		mSearchListView.setAdapter(mSearchAdapter);
		loadingData();
	}

}
