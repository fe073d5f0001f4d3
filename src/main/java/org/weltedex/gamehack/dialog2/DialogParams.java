/*
 * Collects every dialog setting in public fields and copies them into a DialogController with
 * apply(). apply turns listeners into controller messages through the setters. When items, a
 * cursor or an adapter are set, it also builds the ListView and its adapter, which the
 * controller's show() then lays out. The choice mode comes from isSingleChoice and isMultiChoice,
 * and single-choice is checked first when both are set.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DialogParams {
    public final Context context;
    public boolean isSystemAlert;
    public boolean cancelable;
    public boolean isSingleChoice;
    /**
     * The default 0 makes apply call setIcon(0), which hides the icon when no drawable is given. A
     * negative value skips that call.
     */
    public int iconId = 0;
    public Drawable icon;
    public CharSequence title;
    public CharSequence message;
    public boolean viewSpacingSpecified = false;
    public View customView;
    public View customTitle;
    public int viewPaddingLeft;
    public int viewPaddingRight;
    public int viewPaddingTop;
    public int viewPaddingBottom;
    public boolean isMultiChoice;
    public String labelColumn;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public CharSequence[] items;
    public boolean[] checkedItems;
    public String valueColumn;
    public Cursor cursor;
    public DialogInterface.OnClickListener itemClickListener;
    public ListAdapter adapter;
    /**
     * Row index to pre-check in the list; -1 checks nothing.
     */
    public int checkedItem = -1;
    public boolean enabled = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;
    public DialogInterface.OnDismissListener dismissListener;
    public int topButtonId;
    public DialogInterface.OnClickListener topButtonListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public ListReadyCallback listPrepareListener;
    public final LayoutInflater inflater;
    public boolean dialogEnabled;

    public DialogParams(Context context) {
        this.context = context;
        this.dialogEnabled = true;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates the controller's list layout and picks an adapter. Multi-choice uses the checking
     * adapters over items or the cursor. Otherwise a caller-supplied adapter is used only when
     * there is no cursor; failing that, an ArrayAdapter over items or a SimpleCursorAdapter on
     * labelColumn is built. The result is stored on the controller for setupMessage and
     * setupBackground.
     */
    private void createListView(final DialogController dialog) {
        final ListView listView = (ListView) inflater.inflate(dialog.listLayout, null);
        ListAdapter adapter;

        if (isMultiChoice) {
            if (cursor == null) {
                // In multi-choice mode, any caller-supplied adapter is ignored.
                adapter = new CharSequenceAdapter(this, context, dialog.multiChoiceItemLayout,
                        android.R.id.text1, items, listView);
            } else {
                adapter = new CursorCheckAdapter(this, context, cursor, false, listView, dialog);
            }
        } else {
            int layout = isSingleChoice ? dialog.singleChoiceItemLayout : dialog.listItemLayout;
            if (cursor == null) {
                adapter = (this.adapter != null) ? this.adapter
                        : new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
            } else {
                String[] from = {labelColumn};
                int[] to = {android.R.id.text1};
                // Like any CursorAdapter, this needs an _id column in the cursor.
                adapter = new android.support.v4.widget.SimpleCursorAdapter(context, layout, cursor, from, to);
            }
        }
        // The callback gets the ListView before its click listeners and choice mode are set, so
        // those steps can overwrite settings it makes.
        if (listPrepareListener != null) {
            listPrepareListener.onListReady(listView);
        }

        dialog.listAdapter = adapter;
        dialog.checkedItem = checkedItem;

        // An item click listener takes precedence; the multi-choice listener is wired only when no
        // item click listener is set.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
        } else if (multiChoiceListener != null) {
            listView.setOnItemClickListener(new ListItemClickListener(this, listView, dialog));
        }

        if (itemSelectedListener != null) {
            listView.setOnItemSelectedListener(itemSelectedListener);
        }

        if (isSingleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (isMultiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        dialog.listView = listView;
    }

    /**
     * Must be called before the controller's show(), since show() reads what apply stores. Null
     * texts and titles are skipped, so the controller keeps its own values for them.
     */
    public void apply(DialogController dialog) {
        if (customTitle != null) {
            dialog.setCustomTitle(customTitle);
        } else {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            // With the default iconId of 0, this calls setIcon(0), and the controller then hides
            // the icon unless a drawable was also given.
            if (iconId >= 0) {
                dialog.setIcon(iconId);
            }

        }

        if (message != null) {
            dialog.setMessage(message);
        }

        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
        }

        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
        }

        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
        }

        // The top button, including topButtonListener, is applied only when topButtonId is
        // positive.
        if (topButtonId > 0) {
            dialog.setTopButton(topButtonId, topButtonListener);
        }

        if (cancelable) {
            dialog.setCancelable(true);
        }

        // The list is built before the custom view is set, so a dialog can have both; setupView
        // then gives the list the spare height.
        if (items != null || cursor != null || adapter != null) {
            createListView(dialog);
        }

        if (customView != null) {
            if (viewSpacingSpecified) {
                dialog.setView(customView, viewPaddingLeft, viewPaddingTop,
                        viewPaddingRight, viewPaddingBottom);
            } else {
                dialog.setCustomView(customView);
            }
        }
        // TYPE_SYSTEM_ALERT lets the dialog show outside an activity window, and it requires the
        // SYSTEM_ALERT_WINDOW permission.
        if (isSystemAlert) {
            dialog.window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
}
