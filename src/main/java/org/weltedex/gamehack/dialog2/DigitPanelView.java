/*
 * Works as an on-screen keypad for the single EditText given to setAcceptEditText, and accepts
 * keys only while that field has focus. Digit keys replace the selection with the first character
 * of their label. The delete key removes the selection or the character before it. The action key
 * reports editAction to the listener. The dot key works like a multi-tap key: taps less than 1 s
 * apart cycle through the characters of its label, with a DigitRepeatRunnable posted on the first
 * tap. Any other key clears that cycle and moves the cursor on.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.Logger;

public class DigitPanelView extends LinearLayout implements View.OnClickListener {

	public DigitPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEditActionListener(DigitInputListener listener) {
		editActionListener = listener;
	}

	public void setAcceptEditText(EditText acceptEt) {
		this.targetEditText = acceptEt;
	}

	public void setActionLabel(CharSequence label) {
		// This sets the text of the target EditText, not of the action button.
		targetEditText.setText(label);
	}

    public void setEditAction(int action) {
        editAction = action;
    }

    public void hidePanel() {
        setVisibility(View.GONE);
    }

    public void setActionIcon(int action, int icon) {
        // An icon of 0 leaves the button face unchanged, but the action code is still updated.
        if (icon != 0) {
            actionButton.setText(null);
            actionButton.setImageResource(icon);
        }
        this.editAction = action;
    }

    public void setActionText(int action, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            actionButton.setImageDrawble(null);
            actionButton.setText(text);
        }
        this.editAction = action;
    }

	public EditText getFocusedEditView() {
		// Returns null whenever the target is not focused, so key presses are dropped rather than
		// typed into an unfocused field.
		return targetEditText != null && targetEditText.isFocused() ? targetEditText : null;
	}

	@Override
	public void onClick(View v) {
        // Any key other than the dot key cancels the pending repeat callback and clears
        // lastTapTime, so the next dot tap starts a new cycle.
        if (v.getId() != R.id.dot1) {
            dotButton.removeCallbacks(repeatRunnable);
            lastTapTime = 0;
            advanceCursor(targetEditText);
        }
        switch (v.getId()) {
            case R.id.digit_action:
                if (editActionListener != null && targetEditText != null) {
                    editActionListener.onEditAction(editAction, targetEditText);
                }
                break;
            case R.id.dot1: {
                CharSequence digits = ((ColorButton)v).getText();
                EditText focused = getFocusedEditView();
                if (focused != null) {
                    // A tap more than 1 s after the previous one starts a new cycle. The first
                    // label character is inserted and then selected, so that a quick second tap
                    // replaces it with the next character.
                    if (System.currentTimeMillis() - lastTapTime > 1000) {
                        // reset the repeat index
                        repeatIndex = 0;
                        insertDigit(focused, digits.charAt(repeatIndex));
                        // Scroll back one char position.
                        int index = focused.getSelectionStart();
                        if (index > 0) {
                            focused.setSelection(index - 1, index);
                        }
                        v.post(repeatRunnable);
                    } else {
                        // scope the index of repeating digit
                        insertDigit(focused, digits.charAt(repeatIndex));
                    }
                    lastTapTime = System.currentTimeMillis();
                    repeatIndex++;
                    // repeatIndex wraps to 0 at the end of the label. Example: with a
                    // two-character label, quick taps give index 0, then 1, then 0 again.
                    if (digits.length() != 0 && repeatIndex >= digits.length()) {
                        repeatIndex = 0;
                    }
                }
            } break;
            case R.id.digit_hide:
                hidePanel();
                break;
            case R.id.delete:
                deleteChar();
                break;
            default:
                if (v instanceof ColorButton) {
                    EditText focused = getFocusedEditView();
                    // Buttons with empty text are ignored.
                    if (focused != null && !TextUtils.isEmpty(((ColorButton) v).getText())) {
                        insertDigit(focused, (((ColorButton) v).getText().charAt(0)));
                    }
                }
                break;
			
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // Skipping the lookups in the layout editor preview avoids failing there.
        if (isInEditMode()) {
            return;
        }
        actionButton = ((ColorButton)findViewById(R.id.digit_action));
        actionButton.setOnClickListener(this);
		findViewById(R.id.digit0).setOnClickListener(this);
		findViewById(R.id.digit1).setOnClickListener(this);
		findViewById(R.id.digit2).setOnClickListener(this);
		findViewById(R.id.digit3).setOnClickListener(this);
		findViewById(R.id.digit4).setOnClickListener(this);
		findViewById(R.id.digit5).setOnClickListener(this);
		findViewById(R.id.digit6).setOnClickListener(this);
		findViewById(R.id.digit7).setOnClickListener(this);
		findViewById(R.id.digit8).setOnClickListener(this);
		findViewById(R.id.digit9).setOnClickListener(this);
        dotButton = (ColorButton)findViewById(R.id.dot1);
        dotButton.setOnClickListener(this);
        // The hide key is optional in the layout; every other id looked up here is dereferenced
        // directly.
        View hideButton = findViewById(R.id.digit_hide);
        if (hideButton != null) {
            hideButton.setOnClickListener(this);
        }
        View clear = findViewById(R.id.delete);
		clear.setOnClickListener(this);
        clear.setOnLongClickListener(new DigitClearListener(this));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// hide keyboard at init.
        if (targetEditText == null || !targetEditText.isShown()) {
            setVisibility(View.GONE);
        }
	}

    /**
     * Automatically advance the cursor to the next position.
     */
    final void advanceCursor(EditText et) {
        // Does nothing unless the dot key is still marked as pressed; clearing that state at the
        // end makes the next call a no-op.
        if (et == null || !dotButton.isPressed()) {
            return;
        }
        int selStart = et.getSelectionStart();
        // move cursor to next position.
        int newIndex = selStart + 1;
        // The cursor moves one place right, clamped to the text length. Example: for "12" with the
        // cursor at 2, it stays at 2.
        if (newIndex <= et.getText().length()) {
            et.setSelection(newIndex);
        } else {
            et.setSelection(newIndex - 1);
        }
        dotButton.setPressed(false);
    }

	private void insertDigit(EditText et, char digit) {
        // A '\0' character is never inserted.
        if (digit != '\0') {
            int index = et.getSelectionStart();
            // Insert char at the cursor position
            int end = et.getSelectionEnd();
            Logger.log("index:"+index+" end:"+end);
            et.getText().replace(index, end, String.valueOf(digit));
        }
	}

    private void deleteChar() {
        EditText et = getFocusedEditView();
        if (et != null && !TextUtils.isEmpty(et.getText())) {
            Editable content = et.getText();
            int start = et.getSelectionStart(), end = et.getSelectionEnd();
            Logger.log("start:"+start+" end:"+end);
            // With a selection, the whole selection is deleted; with a bare cursor, the character
            // before it is deleted, and at position 0 nothing happens.
            if (start != end) {
                content.delete(start, end);
            } else {
                if (start > 0) {
                    content.delete(start - 1, end);
                }
            }
        }
    }

	/**
	 * The {@link EditText} which will accept key strokes.
	 */
	EditText targetEditText;
	/**
	 * The action listener for this panel.
	 */
    private DigitInputListener editActionListener;
    /**
     * The start time when {@link R.id#dot1 | the dot button}
     * is tapped
     */
    long lastTapTime;

    /**
     * the current repeat index of '.' for multiple tap.
     */
    private int repeatIndex;

    /**
     * the dot '.' button
     */
    ColorButton dotButton;

    private ColorButton actionButton;

    private int editAction = 2000;

    private Runnable repeatRunnable = new DigitRepeatRunnable(this);
}
