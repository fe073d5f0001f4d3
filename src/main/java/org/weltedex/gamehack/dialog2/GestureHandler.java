package org.weltedex.gamehack.dialog2;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of {@link DisplayEditText}. Double taps are consumed, so they select no word while
 * the soft keyboard stays hidden; single taps go on to the EditText and its click listener.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {
  final DisplayEditText editText;

  GestureHandler(DisplayEditText editText) {
    this.editText = editText;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return true;
  }
}
