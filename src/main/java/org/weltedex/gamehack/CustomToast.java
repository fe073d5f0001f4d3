/*
 * Shows a text banner as an overlay window through one shared instance per process, with a static
 * duration set by whichever make method ran last. Each make method first sets that duration, then
 * gets the singleton and writes text into one reused TextView, blue for normal text and red for
 * the error variants. show cancels any pending hide, adds or re-adds the view through the
 * WindowManager, and posts HideToastRunnable to call hide once the duration ends. Because the
 * duration is static, a make call should come just before show.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomToast {
	public static final int LENGTH_LONG = 5000;
	public static final int LENGTH_SHORT = 1200;
	private TextView view;
	private final Context context;
	private boolean showing;
	/**
	 * Built from the application context, so the singleton does not keep whichever context the
	 * first caller passed.
	 */
	private static CustomToast instance;
	private Handler handler;

	private Runnable hideRunnable = new HideToastRunnable(this);
	/**
	 * Shared by all calls; show reads whatever value the last make method stored, starting at the
	 * short length.
	 */
	private static int duration = 1200;
	private WindowManager.LayoutParams params;
	private WindowManager windowManager;

	private CustomToast(Context context) {
		this.context = context;
		// The Handler binds to the Looper of the thread that first calls getInstance, so that
		// thread must have one, and hide later runs on it.
		handler = new Handler();
	}
	public static final CustomToast getInstance(Context context) {
		if (instance == null) {
			instance = new CustomToast(context.getApplicationContext());
		}
		return instance;
	}
	public static CustomToast makeLongText(Context context,
			int resId) {
		duration = LENGTH_LONG;
		CustomToast result = getInstance(context);
		result.applyErrorText(context.getText(resId));

		return result;
	}
	public static CustomToast makeText(Context context,
			int resId, int duration) {
		return makeTextWithDuration(context, context.getText(resId),
				duration);
	}
	public static CustomToast makeTextWithDuration(Context context,
			CharSequence text, int duration) {

		// Only values from 1200 to 5000 ms are kept: 2500 stays 2500, while 800 or 6000 fall back
		// to 1200.
		if (duration >= LENGTH_SHORT && duration <= LENGTH_LONG) {
			CustomToast.duration = duration;
		} else {
			CustomToast.duration = LENGTH_SHORT;
		}

		CustomToast result = getInstance(context);
		result.setText(text);

		return result;
	}
	public static CustomToast makeLongText(Context context,
			String text) {
		duration = LENGTH_LONG;
		CustomToast result = getInstance(context);
		result.applyErrorText(text);

		return result;
	}
	public static CustomToast makeShortText(Context context,
			int resId) {

		return makeText(context, resId, LENGTH_SHORT);
	}
	public static CustomToast makeShortText(Context context,
			String text) {

		duration = LENGTH_SHORT;
		CustomToast result = getInstance(context);
		result.setText(text);

		return result;
	}

	private void initWindowParams(Context context) {
		// The window parameters are built once, on the first show, and reused after that.
		if (windowManager == null) {
			windowManager = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);
			params = new WindowManager.LayoutParams();

			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;

			// Not focusable and not touchable, so input passes to whatever lies beneath the
			// banner.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

			params.format = PixelFormat.TRANSLUCENT;
			params.windowAnimations = android.R.style.Animation_Toast;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.gravity = Gravity.CENTER;
		}
	}

	private void applyText(CharSequence text) {
		if (view == null) {
			view = createTextView(context);
		}
		view.setText(text);
		// The background is reset on each call, so a banner turned red by an error call is blue
		// again for normal text.
		view.setBackgroundColor(context.getResources().getColor(R.color.transcut_blue));
	}

	@SuppressWarnings("deprecation")
	private TextView createTextView(Context ctx) {
		TextView toastTV = new TextView(ctx);
		toastTV.setTextColor(Color.WHITE);
		toastTV.setGravity(Gravity.CENTER);
		toastTV.setMaxLines(2);

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Eight density-independent pixels rounded to the nearest pixel: at density 2.0 this gives
		// 16.
		int padding = (int) (8 * dm.density + 0.5f);
		toastTV.setPadding(padding, padding, padding, padding);
		// Caps the width at 82% of the screen: a screen 1080 pixels wide gives 885.
		toastTV.setMaxWidth((int) (dm.widthPixels * 0.82f));

		toastTV

		.setBackgroundColor(context.getResources().getColor(R.color.transcut_blue));
		return toastTV;
	}
	final void hide() {
		// getKeyDispatcherState is non-null only while the view is attached to a window, so views
		// that were already removed or never added are skipped.
		if (view != null&& view.getKeyDispatcherState() != null) {
			this.windowManager.removeViewImmediate(this.view);
			view.isShown();
			this.showing = false;
		}
	}
	public static void showShortText(Context context, int resId){
		CustomToast.makeShortText(context, resId).show();
	}

	private void applyErrorText(CharSequence text) {
		if (view == null) {
			view = createTextView(context);
		}
		view.setBackgroundColor(Color.RED);
		view.setText(text);
	}
	private void addToWindow() {

		initWindowParams(context);

		// A view that is still attached is removed first, because adding the same view a second
		// time throws.
		if (showing) {
			windowManager.removeViewImmediate(view);
		}

		this.showing = true;

		this.windowManager.addView(this.view, params);
	}
	public void cancel() {
		hide();
	}
	public void setText(CharSequence text) {
		applyText(text);
	}
	public void show() {
		// Dropping the earlier hide keeps a repeated show from being cut short by the previous
		// timer.
		handler.removeCallbacks(hideRunnable);
		addToWindow();

		handler.postDelayed(hideRunnable, duration);

	}

}
