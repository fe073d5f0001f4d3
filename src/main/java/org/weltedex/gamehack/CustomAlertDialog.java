package org.weltedex.gamehack;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.dialog2.DialogController;

/**
 * Dialog whose layout and buttons are all delegated to a DialogController.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Kept apart from the framework button ids -1, -2 and -3.
     */
    public static final int BUTTON_TOP = -10;

    DialogController mAlert;

    public CustomAlertDialog(Context context) {
        super(context, R.style.alertDialog);
        mAlert = new DialogController(getContext(), this, getWindow());
    }

    public CustomAlertDialog(Context context, int theme, boolean createContextThemeWrapper) {
        super(context, theme);
        mAlert = new DialogController(getContext(), this, getWindow());
    }

    public Button getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    public ListView getListView() {
        return mAlert.getListView();
    }

    public ImageView getTopButton() {
        return mAlert.getTopImageView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the controller's content after the base onCreate, then registers the dialog
        // with the cache manager each time it is created.
        mAlert.show();
        SbDialogCacheManager.addDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets first refusal on keys; unhandled keys fall back to the default
        // Dialog handling.
        if (mAlert.handleKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mAlert.handleKeyUp(keyCode, event))
            return true;

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set a listener to be invoked when the given button of the dialog is
     * pressed.
     * 
     * @param whichButton Which button to set the listener on.
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text,
            final DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null);
    }

    /**
     * Set a message to be sent when the given button of the dialog is
     * pressed.
     * 
     * @param whichButton Which button to set the message on.
     * @param text The text to display in the button.
     * @param msg The {@link Message} to be sent when button is clicked.
     */
    public void setButton(int whichButton, CharSequence text, Message msg) {
        mAlert.setButton(whichButton, text, null, msg);
    }

    public void setCustomTitle(View customTitleView) {
        mAlert.setCustomTitle(customTitleView);
    }

    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and the controller's visible title.
        super.setTitle(title);
        mAlert.setTitle(title);
    }

    public void setTopButton(int whichButton, final DialogInterface.OnClickListener listener) {
        mAlert.setTopButton(whichButton, listener);
    }

    public void setView(View view) {
        mAlert.setCustomView(view);
    }
}
