/*
 * Shows a draggable icon in an overlay window that stays above other apps. show() builds the
 * window parameters, restores the last saved x/y and adds the view; hide() takes it down again.
 * onTouchEvent treats a press that stays inside a small slop as a click and anything larger as a
 * drag, which moves the window by raw screen deltas and saves the final position so the next
 * show() starts there. layoutParams is shared by dragging, showing and setAlpha, so show() must
 * have run before a drag or an alpha change can reach the window manager.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * @description 悬浮图标
 */
public class FloatingIconView extends ImageView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;


	/**
	 * Raw coordinates of the last handled touch point; each move is applied relative to this
	 * rather than to the press origin, so a drag adds up step by step.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Raw coordinates where the press began, used only to decide whether the finger has left the
	 * slop area.
	 */
	private float downX;
	private float downY;
	/**
	 * Half the platform paging slop, in pixels, set in initWindow.
	 */
	private int touchSlop;
	/**
	 * Set once a gesture leaves the slop and kept until the finger lifts, so later small moves in
	 * the same gesture still drag.
	 */
	boolean moved = false;
	
	public FloatingIconView(Context context) {
		super(context);
		this.initWindow();
	}
	
	private void savePosition(int x, int y) {
		// commit() writes synchronously, under the same keys that getLastPositon reads.
		PrefsHelper.getPrefs(getContext()).edit()
				.putInt("x-position", x)
				.putInt("y-position", y).commit();
	}

	// 按偏移量移动悬浮窗
	private void moveBy(int offsetX, int offsetY) {
		layoutParams.x += offsetX;
		layoutParams.y += offsetY;
		windowManager.updateViewLayout(this, layoutParams);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchX = event.getRawX();
			this.touchY = event.getRawY();
			this.downX = event.getRawX();
			this.downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float eventX = event.getRawX();
			float eventY = event.getRawY();
			int offsetX = (int) Math.abs(eventX - downX);
			int offsetY = (int) Math.abs(eventY - downY);
			// Example with a slop of 8: a first move 5 px right and 3 px down is ignored, while
			// one 12 px from the origin starts the drag.
			if (offsetX <= touchSlop && offsetY <= touchSlop && !moved) {
				break;
			}
			moved = true;
			// Raw coordinates are used because the view moves under the finger, so coordinates
			// relative to the view would jump.
			int moveX = (int) (eventX - touchX);
			int moveY = (int) (eventY - touchY);
			touchX = eventX;
			touchY = eventY;
			moveBy(moveX, moveY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that never left the slop counts as a tap, a cancelled one included; a drag
			// instead saves where the window ended up.
			if (!moved) {
				performClick();
			} else {
				savePosition(layoutParams.x, layoutParams.y);
			}
			moved = false;
			break;
		}
		// Every event is consumed so the following MOVE and UP events keep coming to this view.
		return true;
	}
	
	private void initWindow() {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();

		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration
				.get(getContext()))
				/ 2;
		setImageResource(R.drawable.ic_flowicon);
	}
	
	private Point getLastPositon() {
		Point position = new Point();
		SharedPreferences sp = PrefsHelper.getPrefs(getContext());
		position.x = sp.getInt("x-position", 0);
		position.y = sp.getInt("y-position", 0);
		return position;
	}
	
	public void show() {
		// fix window paramaters
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// NOT_FOCUSABLE leaves keyboard focus with the app underneath, and NOT_TOUCH_MODAL lets
		// touches outside the icon pass to other windows.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Top-left gravity makes x and y plain offsets from the top-left corner of the screen,
		// matching the values saved after a drag.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = android.R.style.Animation_Dialog;

		// set start location by last position
		Point position = getLastPositon();
		layoutParams.x = position.x;
		layoutParams.y = position.y;

		// hide() leaves the view GONE, so it is made visible again before being added.
		setVisibility(View.VISIBLE);
		windowManager.addView(this, layoutParams);
	}

	// 仅在已附加到窗口时移除
	public void hide() {
		setVisibility(View.GONE);
		if (getKeyDispatcherState() != null) {
			windowManager.removeView(this);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	// value:0（不透明）–100（最透明）
	@Override
	public void setAlpha(int value) {
		// Maps 0–100 to a window alpha from 1.0 down to 0.2: value 50 gives 40, so alpha 0.6;
		// value 100 gives 80, so alpha 0.2. It is applied only once the view has been attached at
		// least once.
		int alpha = (int) (value * 0.8);
		if (getWindowAttachCount() > 0) {
			layoutParams.alpha = 1 - alpha / (float) 100;
			windowManager.updateViewLayout(this, layoutParams);
		}
	}
}
