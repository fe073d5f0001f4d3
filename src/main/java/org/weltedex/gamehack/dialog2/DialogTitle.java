/*
 * After the normal measure, if the last line of the title ends in an ellipsis, the title switches
 * to at most two lines at 15 sp and is measured again. These settings stay in place on every later
 * measure.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Auto resizing title.
 */
public class DialogTitle extends TextView {

    public DialogTitle(Context context) {
        this(context, null);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout can still be null before the first text layout, and in that case the title is
        // left as it is.
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setMaxLines(2);
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                    // The text settings were just changed, so the earlier measured size no longer
                    // holds and must be computed again.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

    }
}
