/*
 * Loads a news item by id when the dialog is created and shows its HTML body, with clickable
 * links, along with its title. The request goes through HttpHelper with a JSON handler that maps
 * the reply to NewsDetail. On failure the dialog is cancelled and a network-error toast appears.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.weltedex.gamehack.ApiUrls;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model.NewsDetail;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.Logger;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

public class MessageDialog extends CustomAlertDialog {

	private String mId;

	TextView mUrlView;

	public MessageDialog(Context context, String id) {
		super(context);
		this.mId = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.dialog_web_view, null);
		setView(view);
		mUrlView = (TextView) findViewById(R.id.dialog_url);

		Logger.logInfo("url=" + ApiUrls.getNewsInfoUrl(mId));
		HttpHelper
				.get(
						ApiUrls.getNewsInfoUrl(mId),
						null,
						new JsonResponseHandler<NewsDetail>(NewsDetail.class) {

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								MessageDialog.this.cancel();
								CustomToast.makeShortText(MessageDialog.this.getContext(),
										R.string.netwokr_error).show();
							}

							@Override
							public void onSuccess(NewsDetail response) {
								super.onSuccess(response);
								// A null reply leaves the dialog open with empty text and no
								// title.
								if (response != null) {
									// The single-argument fromHtml is deprecated on newer Android,
									// hence the suppression.
									@SuppressWarnings("deprecation")
									Spanned spanned = Html
											.fromHtml(response.newsContent);
									mUrlView.setText(spanned);
									// Without LinkMovementMethod, the links from fromHtml would
									// render but not respond to taps.
									mUrlView.setMovementMethod(LinkMovementMethod.getInstance());
									MessageDialog.this.setTitle(response.title);
								}
							}
						});
	}

	@Override
	public void show() {
		super.show();
	}

}
