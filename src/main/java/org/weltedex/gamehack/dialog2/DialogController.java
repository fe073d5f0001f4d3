/*
 * Builds and lays out a custom alert dialog inside a given window. Callers first store content
 * through the setters, usually via DialogParams.apply, and then call show(). show() inflates the
 * dialog layout and runs setupView, which fills message, buttons, title, custom view and
 * backgrounds, in that order, from the stored fields. Clicks on the buttons and the top image go
 * through one DialogButtonListener. The title, message and icon setters update views directly only
 * after show() has looked them up; before that they just store values.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.StyleableIds;

public class DialogController {


    private final Context context;
    private boolean cancelable;
    private int alertDialogLayout;
    private int topIconId;
    /**
     * -1 means no resource icon was set. setupTitle treats 0 as "hide the icon" and any positive
     * value as a drawable resource.
     */
    private int iconId = -1;
    private Drawable icon;
    ListAdapter listAdapter;
    /**
     * Row to check and scroll to once the adapter is attached, as set by DialogParams; -1 means
     * none.
     */
    int checkedItem = -1;
    private boolean viewSpacingSpecified = false;
    private CharSequence positiveText;
    private View customView;
    private CharSequence negativeText;
    private CharSequence neutralText;
    Message topMessage;
    Message positiveMessage;
    Message negativeMessage;
    Message neutralMessage;
    ListView listView;
    private View customTitleView;
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;
    Button positiveButton;
    Button negativeButton;
    Button neutralButton;
    ImageView topImageView;
    private ScrollView scrollView;
    private ImageView iconView;
    private int viewPaddingLeft;
    private int viewPaddingRight;
    private int viewPaddingTop;
    private int viewPaddingBottom;
    Handler handler;
    final DialogInterface dialog;
    final Window window;
    int listLayout;
    int multiChoiceItemLayout;
    int singleChoiceItemLayout;
    int listItemLayout;
    /**
     * Created at field initialisation so setupButtons and setupTitle can attach the same listener.
     * The listener reads the button fields, which those two methods assign later.
     */
    View.OnClickListener buttonHandler = new DialogButtonListener(this);

    /**
     * Reads layout resource ids from the theme's alertDialogStyle attribute, falling back to the
     * bundled layouts for any missing entry. show() and DialogParams' list builder inflate these
     * ids.
     */
    public DialogController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        handler = new DialogHandler(dialog);
        TypedArray a = context.obtainStyledAttributes(null, StyleableIds.AlertDialog, R.attr.alertDialogStyle, 0);
        alertDialogLayout = a.getResourceId(StyleableIds.AlertDialog_layout, R.layout.sb_alert_dialog);
        listLayout = a.getResourceId(StyleableIds.AlertDialog_listLayout, R.layout.select_dialog);
        multiChoiceItemLayout = a.getResourceId(StyleableIds.AlertDialog_multiChoiceItemLayout, R.layout.select_dialog_multichoice);
        singleChoiceItemLayout = a.getResourceId(StyleableIds.AlertDialog_singleChoiceItemLayout, R.layout.select_dialog_singlechoice);
        listItemLayout = a.getResourceId(StyleableIds.AlertDialog_listItemLayout, R.layout.select_dialog_item);
        a.recycle();
    }

    private void styleButton(Button button) {
    }

    /**
     * Applies background drawables from the given styled array to the panels that are present,
     * then attaches the list adapter. The adapter is attached here, after setupMessage has already
     * placed the ListView in the content panel.
     */
    private void setupBackground(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
                                 boolean hasButtons, TypedArray a, boolean hasTitle, View buttonPanel) {
        int fullDark = a.getResourceId(StyleableIds.AlertDialog_fullDark, 0);
        int topDark = a.getResourceId(1, 0);
        int centerDark = a.getResourceId(StyleableIds.AlertDialog_centerDark, 0);
        int bottomDark = a.getResourceId(StyleableIds.AlertDialog_bottomDark, 0);
        if (hasTitle) {
            topPanel.setBackgroundResource(topDark);
        }

        if (customPanel != null) {
            customPanel.setBackgroundResource(centerDark);
        }

        contentPanel.setBackgroundResource(centerDark);

        if (hasButtons) {
            buttonPanel.setBackgroundResource(bottomDark);
        }

        // For example, checkedItem 2 checks row 2 and scrolls it into view, while the default -1
        // leaves nothing checked.
        if (listView != null && listAdapter != null) {
            listView.setAdapter(listAdapter);
            int checkedItemPos = checkedItem;
            if (checkedItemPos > -1) {
                listView.setItemChecked(checkedItemPos, true);
                listView.setSelection(checkedItemPos);
            }
        }
    }

    /**
     * Always returns false, so the single-button styling branch in setupButtons does not run.
     */
    private static boolean shouldUseCompactMode(Context context) {
        return false;
    }

    /**
     * Returns true for any view, so show() sets FLAG_ALT_FOCUSABLE_IM only when there is no custom
     * view.
     */
    static boolean isFocusable(View v) {
        return true;
    }

    /**
     * Returns whether a title area is shown. A custom title view takes precedence and is inserted
     * at index 0 of the top panel. Otherwise a non-empty text title fills the template, and an
     * empty or null title hides the template, the icon and the whole top panel.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (customTitleView != null) { // If the title is a custom view, show it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, 0, lp);

            // Hide the title template
            final View titleTemplate = window.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
        } else { // Otherwise, show the title
            final boolean hasTextTitle = !TextUtils.isEmpty(title);
            iconView = (ImageView) window.findViewById(R.id.icon);
            if (hasTextTitle) {
                titleView = (TextView) window.findViewById(R.id.alertTitle);
                titleView.setText(title);
                // Icon precedence: a positive iconId wins, then a drawable. With iconId 0 and no
                // drawable, the icon is hidden and its padding goes to the title. With the default
                // -1 and no drawable, no branch runs and the icon stays as inflated.
                if (this.iconId > 0) {
                    iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else if (iconId == 0) {
                    titleView.setPadding(iconView.getPaddingLeft(),
                            iconView.getPaddingTop(),
                            iconView.getPaddingRight(),
                            iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }


                // The top image is set up only when there is a text title, so topImageView stays
                // null with a custom or empty title. A positive topIconId shows it and routes its
                // clicks through buttonHandler.
                topImageView = (ImageView) window.findViewById(R.id.button_top);

                if (topIconId > 0) {
                    topImageView.setImageResource(topIconId);
                    topImageView.setVisibility(View.VISIBLE);
                    topImageView.setOnClickListener(buttonHandler);
                } else {
                    topImageView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                final View titleTemplate = window.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                hasTitle = false;
            }
        }
        return hasTitle;
    }

    /**
     * Fills the scrollable message text when a message is set. With no message, it removes the
     * text view and puts the ListView in the scroll view's place, with weight 1 so the list takes
     * the remaining height. With neither a message nor a list, the content panel is hidden.
     */
    private void setupMessage(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        // Special case for users that only want to display a String
        messageView = (TextView) window.findViewById(R.id.message);
        // If TextView is not present, stop here
        if (messageView == null) {
            return;
        }
        if (message != null) {
            messageView.setText(message);
        } else {
            // Get rid of the TextView and put the ListView, if present, in place of the scroll view:
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            if (listView != null) {

                // The scroll view is removed so the list replaces it rather than sitting inside
                // it.
                contentPanel.removeView(window.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters here. setupMessage must place the ListView before setupBackground attaches the
     * adapter, and setupButtons must report whether any button is visible before the button panel
     * can be hidden. The styled array is recycled only after setupBackground has read from it.
     */
    private void setupView() {
        final LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupMessage(contentPanel);
        boolean hasButtons = setupButtons();
        final LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        TypedArray a =
                context.obtainStyledAttributes(
                        null, StyleableIds.AlertDialog, 0, R.style.alertDialog);
        boolean hasTitle = setupTitle(topPanel);
        View buttonPanel = window.findViewById(R.id.buttonPanel);
        // With no visible buttons, the panel is hidden and touch-outside closing is turned on
        // through a Window method looked up by reflection. If the lookup or the call fails, the
        // stack trace is printed and layout continues.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
            try {
                Method m = Window.class.getMethod("setCloseOnTouchOutsideIfNotSet", boolean.class);
                m.setAccessible(true);
                m.invoke(window, true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        FrameLayout customPanel = null;
        if (customView != null) {
            customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            custom.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Padding is applied only when setView supplied spacing. setCustomView clears that
            // flag, so the custom frame keeps its layout padding.
            if (viewSpacingSpecified) {
                custom.setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
            }

            // Only now we have a customPanel, we can set the bias:
            if (listView != null) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
                lp.weight = 0;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        setupBackground(topPanel, contentPanel, customPanel, hasButtons, a, hasTitle, buttonPanel);

        a.recycle();
    }

    /**
     * Looks up the three buttons, shows each one whose text is non-empty and records it as a bit;
     * for example, positive plus neutral gives 1 | 4 = 5. Returns true if at least one button is
     * visible. Every button gets buttonHandler, even when hidden.
     */
    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        positiveButton = (Button) window.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonHandler);

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonHandler);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonHandler);
        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        if (shouldUseCompactMode(context)) {
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                styleButton(positiveButton);
            } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                styleButton(neutralButton);
            } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
                styleButton(neutralButton);
            }
        }

        return whichButtons != 0;
    }


    public void show() {
        // requestFeature must come before setContentView, or the window throws. All content
        // setters must be called before show(), because setupView reads their fields once.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if ((customView == null) || !isFocusable(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        window.setContentView(alertDialogLayout);
        setupView();
    }

    /**
     * Before show(), iconView is null and the id is only stored for setupTitle. Afterwards, a
     * positive id replaces the image and 0 hides it, while a negative id changes nothing.
     */
    public void setIcon(int resId) {
        iconId = resId;
        if (iconView != null) {
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null listener leaves any earlier topMessage in place and only replaces the icon id.
     * setupTitle shows the top image only for a positive id.
     */
    public void setTopButton(int iconId, DialogInterface.OnClickListener listener) {
        if (listener != null) {
            topMessage = handler.obtainMessage(CustomAlertDialog.BUTTON_TOP, listener);
        }
        topIconId = iconId;
    }

    /**
     * An explicit msg wins over the listener. With both null, the button gets its text but sends
     * no listener message when clicked. Any code other than the three DialogInterface button
     * constants throws.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if ((iconView != null) && (icon != null)) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * The spacing is stored and applied in setupView as the custom frame's padding, so call this
     * before show().
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        customView = view;
        viewSpacingSpecified = true;
        viewPaddingLeft = viewSpacingLeft;
        viewPaddingTop = viewSpacingTop;
        viewPaddingRight = viewSpacingRight;
        viewPaddingBottom = viewSpacingBottom;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Forwards key events to the message scroll view so the keys it handles scroll the message.
     * Returns false before show() or when the scroll view does not consume the event.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Returns null before show(), and for any code other than the three button constants.
     */
    public Button getButton(int whichButton) {
        Button button = null;
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                button = positiveButton;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = negativeButton;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                button = neutralButton;
                break;
        }
        return button;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Must be set before show(). setupTitle checks it first, and when it is set the title and icon
     * are ignored.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * Setting a message after show() updates the text view, but does not undo the layout that
     * setupMessage chose when the message was null.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public ImageView getTopImageView() {
        return topImageView;
    }

    /**
     * Replaces the custom view without spacing, so setupView leaves the custom frame's padding as
     * inflated.
     */
    public void setCustomView(View view) {
        customView = view;
        viewSpacingSpecified = false;
    }

}
