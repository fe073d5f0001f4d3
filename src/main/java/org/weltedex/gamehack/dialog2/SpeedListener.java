/*
 * Callbacks through which the dashboard asks permission to toggle and reports the rate to apply.
 */
package org.weltedex.gamehack.dialog2;

public interface SpeedListener {
  boolean canToggle();

  void onRateChanged(float rate);

  boolean isEnabled();
}
