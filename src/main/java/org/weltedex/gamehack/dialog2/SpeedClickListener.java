/*
 * Click handler for every control of a SpeedDashView, reading and writing its package-visible
 * state. A click on the dashboard layout toggles the panel if the listener allows it. Other clicks
 * do nothing unless the listener reports enabled; they then step the value, flip fine-tune mode or
 * flip pause.
 */
package org.weltedex.gamehack.dialog2;

import android.content.res.Resources;
import android.view.View;

import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;

class SpeedClickListener implements View.OnClickListener {
  final SpeedDashView dashboard;

  SpeedClickListener(SpeedDashView dashboard) {
    this.dashboard = dashboard;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.speed_dashboard_layout) {
      if(dashboard.speedListener != null && dashboard.speedListener.canToggle())
        dashboard.toggleDashboard();
    } else {
      if(!dashboard.speedListener.isEnabled()) return;

      switch (v.getId()) {
        case R.id.speed_dec:
          // 0 steps down and 1 steps up; fineTune picks small deltas instead of table steps.
          dashboard.step(0, dashboard.fineTune);
          break;
        case R.id.speed_acc:
          dashboard.step(1, dashboard.fineTune);
          break;
        case R.id.speed_value:
          dashboard.fineTune = !dashboard.fineTune;
          Resources resources = dashboard.getContext().getResources();
          // Text colour follows both flags: the disabled colour whenever paused, otherwise the
          // fine-tune colour or green.
          int textColor = R.color.speed_color_disable;
          if (dashboard.fineTune) {
            textColor =
                dashboard.paused ? R.color.speed_color_disable : R.color.speed_color_finetune;
          } else {
            textColor = dashboard.paused ? R.color.speed_color_disable : R.color.speed_color_green;
          }
          dashboard.valueText.setTextColor(resources.getColor(textColor));
          int msgId = dashboard.fineTune ? R.string.msg_finetune_open : R.string.msg_finetune_closed;
          CustomToast.makeShortText(dashboard.getContext(), msgId).show();
          break;
        case R.id.speed_control:
          // The icon shows resume while paused and pause otherwise.
          dashboard.paused = !dashboard.paused;
          int controlTextColor = R.color.speed_color_disable;
          int imageResId = R.drawable.ic_speed_pause;
          if (dashboard.paused) {
            controlTextColor = R.color.speed_color_disable;
            imageResId = R.drawable.ic_speed_resume;
          } else {
            if (dashboard.fineTune) {
              controlTextColor = R.color.speed_color_finetune;
            } else {
              controlTextColor = R.color.speed_color_green;
            }
          }
          dashboard.valueText.setTextColor(dashboard.getContext().getResources().getColor(controlTextColor));
          dashboard.controlButton.setImageResource(imageResId);
          // Pausing sends rate 1 to the listener and resuming re-sends the stored speedRate; e.g.
          // with rate 2, pausing reports 1 and resuming reports 2 again.
          float rate = dashboard.paused ? 1 : dashboard.speedRate;
          if(dashboard.speedListener != null) dashboard.speedListener.onRateChanged(rate);
          int controlMessageId =
              dashboard.paused ? R.string.msg_pause_speed : R.string.msg_resume_speed;
          CustomToast.makeShortText(dashboard.getContext(), controlMessageId).show();
          break;
      }
    }
  }
}
