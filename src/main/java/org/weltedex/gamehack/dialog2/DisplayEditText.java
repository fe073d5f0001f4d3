/*
 * Text field that can take focus but keeps the soft keyboard from opening, and sends taps to a
 * listener it stores itself. setupInput picks the suppression method by API level. onTouchEvent
 * calls performClick on ACTION_UP when the gesture detector lets the event through.
 */
package org.weltedex.gamehack.dialog2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import java.lang.reflect.Method;

import org.weltedex.gamehack.R;

/**
 * {@link EditText} that keeps the soft keyboard hidden and delivers taps to its own click listener.
 */
public class DisplayEditText extends EditText {
  private OnClickListener clickListener;
  private GestureDetector gestureDetector;

  public DisplayEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupInput(attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void setupInput(AttributeSet attrs) {
    setHighlightColor(getResources().getColor(R.color.textcolor_highlight));
    // On API 10 and below, TYPE_NULL blocks the keyboard, and focus is re-enabled explicitly.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
      setInputType(InputType.TYPE_NULL);
      setFocusable(true);
      setFocusableInTouchMode(true);
    } else {
      try {
        // Reflection avoids a direct reference to a method absent from older API levels; any
        // failure falls back to TYPE_NULL.
        Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
        method.setAccessible(true);
        method.invoke(this, false);
      } catch (Exception e) {
        Log.w("TAG", "" + e.getMessage());
        setInputType(InputType.TYPE_NULL);
      }
    }
    gestureDetector =
        new GestureDetector(getContext(), new GestureHandler(this), null);
    gestureDetector.setIsLongpressEnabled(false);
    setLongClickable(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    // Events consumed by the detector are reported as handled without calling the base view.
    if (!gestureDetector.onTouchEvent(event)) {
      handled = super.onTouchEvent(event);
      if (handled) {
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
      }
    } else {
      handled = true;
    }
    return handled;
  }

  @Override
  public boolean performClick() {
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    boolean handled = false;
    // Returns false when no listener is set, though the accessibility event is still sent.
    if (clickListener != null) {
      clickListener.onClick(this);
      handled = true;
    }
    return handled;
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    if (!isClickable()) setClickable(true);
    // Stored here rather than passed to super; only performClick invokes it.
    clickListener = l;
  }
}
