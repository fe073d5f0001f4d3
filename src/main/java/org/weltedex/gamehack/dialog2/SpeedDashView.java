/*
 * Speed-control panel that maps a displayed step value to a rate multiplier and reports it to a
 * SpeedListener. The value text itself holds the position. step parses it back and moves either
 * one entry in the paired speedSteps/speedValues tables or by a fine-tune delta. It then rewrites
 * both text views and notifies the listener unless paused. SpeedClickListener drives step, pause
 * and fine-tune through the package-visible fields, and hideDashboard(true) also resets the value
 * and rate.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.DensityUtil;

public class SpeedDashView extends LinearLayout {
  private TextView dashboardText;
  private ImageButton decButton;
  private ImageButton accButton;
  ImageButton controlButton;
  TextView valueText;

  float speedRate = 1.0f;
  boolean paused = false;
  boolean fineTune;

  SpeedListener speedListener;

  private OnClickListener clickListener = new SpeedClickListener(this);

  /**
   * Indexes match speedValues one to one; index 14 is 0 with rate 1, and ±999 are shown as ±∞.
   */
  private static final float[] speedSteps = new float[] {
      -999f, -500f, -300f, -100f, -80f, -50f, -30f, -15f, -10f, -5f,
      -3f, -2f, -1f, -.5f, 0f, 0.5f, 1f, 2f, 3f, 5f, 10f,
      15f, 30f, 50f, 80f, 100f, 300f, 500f, 999f
  };
  private static final float[] speedValues = new float[] {
      0.001f, 0.002f, 0.005f, 0.01f, 0.02f, 0.03f, 0.05f, 0.075f, 0.1f, 0.25f,
      0.5f, 0.66f, 0.75f, 0.83f, 1f, 1.5f, 2f, 3f, 4f, 6f, 10f,
      15f, 30f, 50f, 80f, 100f, 300f, 500f, 999f
  };

  private boolean enabledFlag = true;

  public SpeedDashView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Keeps the computed rate except at the ends and at zero: -999 or below gives 0.001, 999 gives
   * 999 and 0 gives 1.
   */
  private float adjustRate(float old, float val) {
    float newRate = old;
    if (val <= -999) {
      newRate = 0.001f;
    } else if (val == 999) {
      newRate = 999f;
    } else if (val == 0) {
      newRate = 1f;
    }
    return newRate;
  }

  // Moves the displayed value one step (or by a fine-tune delta) up when direction is 1, down otherwise.
  void step(int direction, boolean isFineTune) {
    int len = speedSteps.length;
    int stepIndex = -1;
    float value = 0;
    String stepValue = valueText.getText().toString();
    if (stepValue.equals("-\u221e")) {
      value = -999f;
      stepIndex = 0;
    } else if (stepValue.equals("+\u221e")) {
      value = 999f;
      stepIndex = len - 1;
    } else {
      value = DensityUtil.parseFloat(stepValue, 0f);
      // Searches only the half the value falls in, split at speedSteps[14], which is 0. E.g. 4
      // lies in [3,5), so stepIndex is 18, and a value past the last pair ends on the last index
      // of that half.
      int from = value >= speedSteps[len / 2] ? len / 2 : 0;
      int to = value >= speedSteps[len / 2] ? len : len / 2;
      for (int idx = from; idx < to; idx++) {
        if(idx == to - 1) {
          stepIndex = idx;
          break;
        }
        float from_ = speedSteps[idx];
        float to_ = speedSteps[idx + 1];
        if (from_ <= value && value < to_) {
          stepIndex = idx;
          break;
        }
      }
    }
    if (isFineTune) {
      if (direction == 1) {
        // Fine steps are 0.1 within ±50 and 1 beyond. The rate is value+1 above zero and
        // 1/(|value|+1) below, e.g. 2 gives 3 and -3 gives 0.25.
        if (value >= -50 && value <= 50) value += 0.1f;
        else value += 1;
      } else {
        if (value >= -50 && value <= 50) value -= 0.1f;
        else value -= 1;
      }
      if(value < -999) value = -999f;
      if(value > 999) value = 999f;
      if (value > 0) {
        speedRate = value + 1;
      } else if (value == 0) {
        speedRate = 1;
      } else {
        speedRate = 1 / (Math.abs(value) + 1);
      }
      speedRate = adjustRate(speedRate, value);
    } else {
      if (direction == 1) {
        // Clamped at both ends, so a step past ±∞ leaves the index unchanged.
        if (stepIndex < len - 1) stepIndex++;
      } else {
        if (stepIndex > 0) stepIndex--;
      }
      speedRate = speedValues[stepIndex];
      value = speedSteps[stepIndex];
    }
    String rate = "";
    if (value == -999f) {
      rate = "-\u221e";
    } else if (value == 999f) {
      rate = "+\u221e";
    } else {
      // At most one decimal, e.g. 0.5 stays "0.5" and 3.0 shows "3"; the text must stay parseable
      // since the next step reads it back.
      rate = new DecimalFormat("#.#").format(value);
    }
    valueText.setText(rate);
    dashboardText.setText(rate);
    // While paused the new rate is stored but not sent; resuming in SpeedClickListener sends it.
    if (!paused) {
      if (speedListener != null) speedListener.onRateChanged(speedRate);
    }
  }

  public void showDashboard() {
    // Does nothing after setEnabled(false).
    if (enabledFlag) {
      ((View) controlButton.getParent()).setBackgroundResource(R.color.bg_dark_overlay);
      controlButton.setVisibility(VISIBLE);
      decButton.setVisibility(VISIBLE);
      accButton.setVisibility(VISIBLE);
      valueText.setVisibility(VISIBLE);
      View dashboardLayout = findViewById(R.id.speed_dashboard_layout);
      dashboardLayout.setBackgroundResource(R.drawable.bg_speed_dashboard);
    }
  }

  public void hideDashboard(boolean reset) {
    findViewById(R.id.speed_dashboard_layout)
        .setBackgroundResource(R.drawable.bg_translucence_selector);
    ((View) controlButton.getParent()).setBackgroundResource(0);
    controlButton.setVisibility(GONE);
    decButton.setVisibility(GONE);
    accButton.setVisibility(GONE);
    valueText.setVisibility(GONE);
    // Reset returns to the neutral state: text "0", rate 1, not paused; fineTune is left as it is.
    if(reset) {
      String zero = "0";
      valueText.setText(zero);
      dashboardText.setText(zero);
      paused = false;
      speedRate = 1f;
      controlButton.setImageResource(R.drawable.ic_speed_pause);
    }
  }

  public void toggleDashboard() {
    if (valueText.isShown()) {
      hideDashboard(false);
    } else {
      showDashboard();
    }
  }

  public boolean isSpeedAdjusted() {
    // A paused dashboard counts as unadjusted even with a rate other than 1.
    return speedRate != 1.0f && !paused;
  }

  public float getSpeedRate() {
    return speedRate;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    dashboardText = (TextView) findViewById(R.id.speed_dashboard);
    decButton = (ImageButton) findViewById(R.id.speed_dec);
    accButton = (ImageButton) findViewById(R.id.speed_acc);
    controlButton = (ImageButton) findViewById(R.id.speed_control);
    valueText = (TextView) findViewById(R.id.speed_value);

    findViewById(R.id.speed_dashboard_layout).setOnClickListener(clickListener);
    decButton.setOnClickListener(clickListener);
    accButton.setOnClickListener(clickListener);
    controlButton.setOnClickListener(clickListener);
    valueText.setOnClickListener(clickListener);
  }

  @Override
  public void setEnabled(boolean b) {
    enabledFlag = b;
    if(!enabledFlag) {
      // Disabling also collapses and resets the panel.
      hideDashboard(true);
    }
    findViewById(R.id.speed_dashboard_layout).setEnabled(enabledFlag);
  }

  public void setSpeedListener(SpeedListener speedListener) {
    this.speedListener = speedListener;
  }
}
