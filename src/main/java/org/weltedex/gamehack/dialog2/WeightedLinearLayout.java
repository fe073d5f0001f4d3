/*
 * LinearLayout that, below API 11, clamps its width to fractions of the screen width read from XML
 * attributes, using one min/max pair for portrait and one for landscape. On newer APIs it measures
 * normally. It also hides the navigation and status bars when rotated to landscape on API 16 and
 * up.
 */
package org.weltedex.gamehack.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import org.weltedex.gamehack.StyleableIds;

public class WeightedLinearLayout extends LinearLayout {
  private float portraitMinRatio;
  private float landscapeMinRatio;
  private float portraitMaxRatio;
  private float landscapeMaxRatio;

  public WeightedLinearLayout(Context context) {
    super(context);
  }

  public WeightedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Ratios are read only below Honeycomb, matching the only measure path that uses them;
    // elsewhere they stay 0.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      TypedArray a =
          context.obtainStyledAttributes(attrs,
              StyleableIds.WeightedLinearLayout);
      // Landscape takes the major attributes and portrait the minor ones. The max defaults are
      // 0.555 and 0.9565, and the min defaults are 0, which disables the lower bound.
      landscapeMinRatio = a.getFloat(StyleableIds.WeightedLinearLayout_majorWeightMin, 0);
      portraitMinRatio = a.getFloat(StyleableIds.WeightedLinearLayout_minorWeightMin, 0);
      landscapeMaxRatio = a.getFloat(StyleableIds.WeightedLinearLayout_majorWeightMax, 0.555f);
      portraitMaxRatio = a.getFloat(StyleableIds.WeightedLinearLayout_minorWeightMax, 0.9565f);
      a.recycle();
    }
  }

  @SuppressLint("NewApi")
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    else {
      DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
      // Orientation is judged from display metrics, not from the configuration.
      boolean isPortrait = outMetrics.widthPixels < outMetrics.heightPixels;
      final int myWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

      // Clamping applies only under AT_MOST; EXACTLY and UNSPECIFIED keep the first measurement.
      boolean useMaxWidth = myWidthSpecMode == MeasureSpec.AT_MOST;

      int width = outMetrics.widthPixels;

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int measuredWidth = getMeasuredWidth();
      boolean matchWidth = false;
      int newWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);

      float minRatioToUse = isPortrait ? portraitMinRatio : landscapeMinRatio;
      float maxRatioToUse = isPortrait ? portraitMaxRatio : landscapeMaxRatio;

      if (useMaxWidth) {
        int minWidth = (int) (width * minRatioToUse);
        int maxWidth = (int) (width * maxRatioToUse);

        // E.g. portrait width 480 with max 0.9565 gives maxWidth 459, so a layout measuring 480 is
        // remeasured at exactly 459. The min bound is checked first and wins.
        if (minRatioToUse > 0 && measuredWidth < minWidth) {
          matchWidth = true;
          newWidthSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
        } else if (maxRatioToUse > 0 && measuredWidth > maxWidth) {
          matchWidth = true;
          newWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
      }

      if (matchWidth) super.onMeasure(newWidthSpec, heightMeasureSpec);
    }
  }
}
