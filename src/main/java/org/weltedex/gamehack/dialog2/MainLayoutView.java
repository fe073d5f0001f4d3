/*
 * Root layout that overlays an inflated digit key panel just below an anchor view, and grows its
 * own measured height when the panel would extend past the bottom. onFinishInflate adds the hidden
 * panel, and showPanel records the anchor and makes the panel visible. onMeasure then measures
 * around the panel, and onLayout places it at the anchor's bottom edge in window coordinates. The
 * panel must be inflated before showPanel or getKeyPanelView can do anything. hidePanel only hides
 * it, leaving anchorView and panelActive as they were.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.weltedex.gamehack.R;

public class MainLayoutView extends WeightedLinearLayout  {
  private View anchorView;
  private DigitPanelView keyPanel;
  private View layerView;
  private int panelTop;
  private boolean panelActive;

  public MainLayoutView(Context cxt, AttributeSet attrs) {
    super(cxt, attrs);
    init();
  }

  /**
   * Returns the larger of the current measured height and the panel's bottom; e.g. height 800,
   * anchor bottom 600 and panel 300 give 900.
   */
  private int computePanelHeight() {
    int h = getMeasuredHeight();
    int newHeight = 0;

    int height = keyPanel.getMeasuredHeight();
    int locTop = getLocTop();
    if (locTop + height > h) {
      newHeight = locTop + height;
    } else {
      newHeight = h;
    }
    return newHeight;
  }

  private void init() {}

  /**
   * Bottom edge of the anchor in window coordinates, or 0 when there is no anchor or it is not
   * shown, which puts the panel at the top.
   */
  private int getLocTop() {
    int locTop = 0;
    if (anchorView != null && anchorView.isShown()) {
      int[] location = new int[2];
      anchorView.getLocationInWindow(location);
      locTop = location[1] + anchorView.getMeasuredHeight();
    } else return 0;
    return locTop;
  }

  public void hidePanel() {
    if (keyPanel != null) {
      keyPanel.setVisibility(GONE);
    }
  }

  public void showPanel(View anchor) {
    // Does nothing if the anchor is hidden or the panel already shows, so a second call with
    // another anchor keeps the first anchor.
    if (anchor != null && anchor.isShown()) {
      if (keyPanel != null && !keyPanel.isShown()) {
        keyPanel.setVisibility(VISIBLE);
        anchorView = anchor;
        panelActive = true;
        keyPanel.bringToFront();
        requestLayout();
      }
    }
  }

  public boolean isPanelShowing() {
    return keyPanel != null && keyPanel.isShown();
  }

  public DigitPanelView getKeyPanelView() {
    return keyPanel;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (!isInEditMode()) {
      layerView = findViewById(R.id.main_layer);
      // Inflation fails fast when the layout lacks R.id.main_layer, since onMeasure reads its
      // padding.
      if(layerView == null) throw new NullPointerException("R.id.footerbar not exists");
      keyPanel = (DigitPanelView) LayoutInflater.from(getContext()).inflate(R.layout.key_panel, null);
      keyPanel.setVisibility(GONE);
      addView(keyPanel);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // The panel is placed again only while an edit view inside it holds focus; otherwise the
    // position from super.onLayout stands.
    if (keyPanel != null && panelActive && keyPanel.getVisibility() == VISIBLE) {
      View view = keyPanel.getFocusedEditView();
      if (view != null && view.isFocused()) {
        LayoutParams params = (LayoutParams) keyPanel.getLayoutParams();
        int width = r - l - params.leftMargin - params.rightMargin;
        int keyPanelWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int keyPanelHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        keyPanel.measure(keyPanelWidthMeasureSpec, keyPanelHeightMeasureSpec);

        panelTop = getLocTop();
        keyPanel.layout(params.leftMargin, panelTop,
            params.leftMargin + keyPanel.getMeasuredWidth(),
            panelTop + keyPanel.getMeasuredHeight()
        );
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (isInEditMode() || keyPanel == null || !keyPanel.isShown()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      LayoutParams params = (LayoutParams) keyPanel.getLayoutParams();
      params.leftMargin = layerView.getPaddingLeft();
      params.rightMargin = layerView.getPaddingRight();
      // The panel's height is zeroed during the normal pass so it takes no space among the other
      // children, then restored.
      int h0 = params.height;
      params.height = 0;
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      params.height = h0;
      if (panelActive && keyPanel.isShown()) {
        int keyPanelWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int keyPanelHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        keyPanel.measure(keyPanelWidthMeasureSpec, keyPanelHeightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), computePanelHeight());
        keyPanel.measure(0, 0);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }
}
