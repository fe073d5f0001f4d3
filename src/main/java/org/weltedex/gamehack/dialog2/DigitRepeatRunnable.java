/*
 * Self-rescheduling task on the dot button. Every 40 ms it keeps the button pressed. Once more
 * than 1000 ms have passed since panel.lastTapTime, it advances the cursor in the target field and
 * stops rescheduling.
 */
package org.weltedex.gamehack.dialog2;

class DigitRepeatRunnable implements Runnable {
    final DigitPanelView panel;

    DigitRepeatRunnable(DigitPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - panel.lastTapTime > 1000) {
            panel.advanceCursor(panel.targetEditText);
        } else {
            panel.dotButton.setPressed(true);
            panel.dotButton.postDelayed(this, 40);
        }
    }
}
