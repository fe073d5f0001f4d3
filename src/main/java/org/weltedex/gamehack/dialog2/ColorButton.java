/*
 * Draws a button by hand. It shows either a centred drawable taken from android:src or centred
 * text in the android:textColor colour, and never both. It outlines the view with a rectangle that
 * fades out over 350 ms after release or after a drag out of bounds. The button registers itself
 * as its own click listener and forwards to the caller's listener only while clickable.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ColorButton extends Button implements View.OnClickListener {

	/**
	 * The order of this array matters: the constructor reads index 0 as the drawable and index 1
	 * as the text colour.
	 */
	public static final int[] ATTRS = {
			android.R.attr.src, android.R.attr.textColor
	};

	public ColorButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Extract drawable and save for later use.
		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		Drawable d = ta.getDrawable(0);
		// Store colors for future draw
		int foreIntColor = ta.getColor(1, 0xff525960);
		getPaint().setColor(foreIntColor);
		ta.recycle();
		initPaint();
		// The superclass keeps this object as the only real listener; the overridden
		// setOnClickListener just stores the caller's listener in userClickListener.
		super.setOnClickListener(this);
		// Set the drawable for the button.
		setImageDrawble(d);
	}

	@Override
	public void onClick(View v) {
		if (userClickListener != null && isClickable()) {
			userClickListener.onClick(this);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A rippleStart of -1 means idle. Within 350 ms the fading outline is drawn and another
		// frame is scheduled 10 ms later; at 350 ms or more the ripple ends. A held press draws
		// the outline at full opacity.
		if (rippleStart != -1) {
			int timeDiff = (int) (System.currentTimeMillis() - rippleStart);
			if (timeDiff >= 350) {
				rippleStart = -1;
			} else {
				drawRipple(timeDiff, canvas);
				postInvalidateDelayed(10);
			}
		} else if (isPressed()) {
			drawRipple(0, canvas);
		}
		// onDraw replaces Button's own drawing entirely, since super.onDraw is never called.
		if (drawable == null) {
			CharSequence text = getText();
			canvas.drawText(text, 0, text.length(), textX, textY, getPaint());
		} else {
            drawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateTextPosition();
		updateDrawableBounds();
	}
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		updateTextPosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events the superclass does not consume skip all ripple bookkeeping.
		boolean result = super.onTouchEvent(event);
		if (!result) {
			return result;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A drag out of bounds has already started the fade and cleared pressed, so a release
			// only starts one when the finger stayed inside.
			if (pressed) {
				startRipple();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE: {
			// pressed follows the framework's pressed state, which turns false once the pointer
			// leaves the view; moved makes the fade start only once per gesture.
			pressed = isPressed();
			if (!pressed && !moved) {
				moved = true;
				startRipple();
			}
		} break;
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			moved = false;
			invalidate();
			break;
		default:
			break;
		}
		return result;
	}
	
	public void setImageDrawble(Drawable img) {
		if (drawable != img) {
			int oldWidth = drawableWidth;
			int oldHeight = drawableHeight;
			setDrawable(img);
			// A new layout is needed only when the intrinsic size changed; otherwise a redraw is
			// enough.
			if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
				requestLayout();
			}
			invalidate();
		}
	}

	public void setImageResource(int resId) {
		setImageDrawble(getResources().getDrawable(resId));
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if (!isClickable()) {
			setClickable(true);
		}
		userClickListener = l;
	}

	private void drawRipple(int timeDiff, Canvas canvas){
		// Alpha falls linearly from 255 to 0 and goes into the top byte over the 24-bit
		// rippleColor. Example: at 175 ms, 255 * 175 / 350 = 127, so the alpha is 128.
		int factor = 255 - 255 * timeDiff / 350;
		int color = factor << 24 | rippleColor;
		ringPaint.setColor(color);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, ringPaint);
	}

	/**
	 * Set custom drawable instance.
	 * @param dr the new drawable
	 */
	private void setDrawable(Drawable dr) {
		// The old drawable is detached and its scheduled animations cancelled, so it no longer
		// invalidates this view.
		if (drawable != null) {
			drawable.setCallback(null);
            unscheduleDrawable(drawable);
		}
		drawable = dr;
		if (dr != null) {
			dr.setCallback(this);
			if (dr.isStateful()) {
				dr.setState(getDrawableState());
			}
			drawableWidth = dr.getIntrinsicWidth();
			drawableHeight = dr.getIntrinsicHeight();
			updateDrawableBounds();
		} else {
			drawableHeight = -1;
			drawableWidth = -1;
		}
	}

	/**
	 * Update the drawable bounds.
	 */
	private void updateDrawableBounds() {
		if (drawable != null) {
			// Update drawable position.
			int w = drawableWidth;
			int h = drawableHeight;
			int actualWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int actualHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			int left = 0, top = 0;
			// The drawable is centred inside the padded size, or clamped to it when larger.
			// Example: a 24x24 drawable in a 100x40 area gets the bounds (38, 8, 62, 32).
			if (w < actualWidth) {
				left = (actualWidth - w) / 2;
			}
			if (h < actualHeight) {
				top = (actualHeight - h) / 2;
			}
			w = w < actualWidth ? left + w : actualWidth;
			h = h < actualHeight ? top + h : actualHeight;
			drawable.setBounds(left, top, w, h);
		}
	}

	private void initPaint() {
		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2.0f);
		// -1 marks "no ripple"; onDraw checks for it.
		rippleStart = -1;
	}

	private void updateTextPosition() {
		// Now compute where to draw the text.
		Paint p = getPaint();
		textX = (getWidth() - p.measureText(getText().toString())) / 2;
		// ascent is negative, so this places the baseline so that the glyph box is centred
		// vertically.
		textY = (getHeight() - p.ascent() - p.descent()) / 2;
	}

    public void startRipple() {
        rippleStart = System.currentTimeMillis();
        invalidate();
    }

    /**
     * the paint for rings
     */
    Paint ringPaint;

	private boolean pressed;
	
	/**
	 * <tt>true</tt> if pointer has been dragged out of the view bounds, false otherwise.
	 */
	private boolean moved;
	/**
	 * ripple color without alpha, the alpha is applied while drawing
	 */
	int rippleColor = 0xC9D3C8;
	/**
	 * The start time of ripple drawable
	 */
	long rippleStart;
	
	float textX, textY;

    int drawableWidth;
    int drawableHeight;
    private Drawable drawable;
	
	/**
	 * Click listener assigned by user.
	 */
	OnClickListener userClickListener;
}
