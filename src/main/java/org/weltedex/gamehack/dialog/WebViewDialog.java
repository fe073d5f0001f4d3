/*
 * Shows a web page inside a dialog. onCreate sets up the window, inflates the layout and fills the
 * annotated view fields; setViews then configures the WebView, and loadingUrl attaches its clients
 * and loads the URL. A progress bar is shown while a page loads, and the page title is trimmed
 * into the header. Back navigates page history before closing, and a URL containing ".apk" is
 * handed to an external viewer while every cached dialog is dismissed.
 */
package org.weltedex.gamehack.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.inject.Injector;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.utils.InputUtils;
import org.weltedex.gamehack.utils.Logger;

public class WebViewDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Target URL; loadingUrl rewrites "sbhttp" in it before loading.
     */
    private String mUrl;
    Context mContext;
    /**
     * Its clicks are routed by the injector to onClick, which cancels the dialog.
     */
    @InjectView(id = R.id.helpBack, clickMethod = "onClick")
    private View mBack;
    @InjectView(id = R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(id = R.id.helpTitle)
    TextView mTitle;
    @InjectView(id = R.id.webView)
    private WebView mWebView;

    /**
     * Only stores the URL and context; the views are filled in onCreate.
     */
    public WebViewDialog(Context context, String url) {
        super(context);
        mUrl = url;
        mContext = context;
    }

    private void loadingUrl() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden once the page has finished and shown again in onPageStarted.
                if (mProgressBar.getVisibility() != View.GONE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logInfo("PNPAGESTARTED=" + url);
                super.onPageStarted(view, url, favicon);
                // Matching is done on the lowercased URL, so ".APK" anywhere in it, query
                // included, also triggers the hand-off. FLAG_ACTIVITY_NEW_TASK is needed when
                // mContext is not an Activity.
                String lowUrl = url.toLowerCase(Locale.getDefault());
                if (lowUrl.contains(".apk")) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                    // Closes every cached dialog and then this one, so nothing stays over the
                    // launched viewer.
                    SbDialogCacheManager.dismissAll();
                    cancel();

                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.logInfo("ONJSALERT");
                if (message != null) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                Logger.logInfo("jspro");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String separator = "-";
                int index = title.indexOf(separator);
                if (title.contains("\u5b98\u7f51")) {
                    title = title.substring(index + 1);
                } else {
                    if (index != -1) {
                        title = title.substring(0, index);
                    }
                }
                // 在此处设置标题
                mTitle.setText(title);
            }
        });

        mUrl = mUrl.replace("sbhttp", "http");
        mWebView.loadUrl(mUrl);
        mWebView.requestFocus();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setViews() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true); // 设置支持javasript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); // 设置允许访问文件数据

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        mProgressBar.setIndeterminate(false);
        // Placeholder header text until onReceivedTitle replaces it.
        mTitle.setText(R.string.loadinging);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.helpBack:
                cancel();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputUtils.setupWindow(this);
        setContentView(R.layout.dialog_webview);
        Injector.getInstance().injectDialog(this, this);
        setViews();
        loadingUrl();
    }
}
