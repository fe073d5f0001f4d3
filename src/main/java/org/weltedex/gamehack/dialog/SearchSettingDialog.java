/*
 * Builds and runs a search-settings dialog where the user picks a data type and a search mode,
 * toggles two checkboxes and chooses three numeric limits from list pickers. show() inflates the
 * layout and wires every control to this listener through setupContents. Once the dialog is on
 * screen, initCurrentStat copies the main dialog's type and mode and the stored preferences into
 * the views. Clicks go through onClick to per-group handlers that restyle buttons and update the
 * mCurrentType, mCurrentMode and preference fields. The three limits are saved and sent to the
 * root shell as soon as a list choice is made, while type, mode and the two checkboxes are written
 * back only on dismiss.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * 搜索设置界面， 包括搜索类型和搜索模式
 */
public class SearchSettingDialog implements View.OnClickListener {
    Context mContext;
    /**
     * Type code set by checkSearchType, one of 1001 to 1004, and handed to the main dialog on
     * dismiss.
     */
    int mCurrentType;
    /**
     * Mode code 0 to 3 set by checkSearchMode and handed to the main dialog on dismiss.
     */
    int mCurrentMode;
    /**
     * Buffer level under "3.0fuzzy_buffer": -1 when unset, otherwise the list position minus one,
     * so the range is -1, 0 or 1.
     */
    int mPrefMemCache;
    /**
     * Result limit, kept as one of sIntResultLimits so that showPrefDialog's binary search finds
     * its list position.
     */
    private int mPrefResultNums = 100;
    /**
     * Match limit; 0 means nothing stored, which showPrefDialog treats as 1000000000.
     */
    private int mPrefSearchLimit;
    /**
     * Result-count choices; list position which maps to sIntResultLimits[which], and the ascending
     * order is required by Arrays.binarySearch.
     */
    private static final int[] sIntResultLimits = {
            100, 200, 500, 1000
    };

    /**
     * Match-limit choices, sorted ascending for Arrays.binarySearch; index i pairs with entry i of
     * R.array.search_matches_limit for both saving and the label.
     */
    private static final int[] sIntLimits = {
            500000, 800000, 1200000, 1800000, 2200000, 1000000000,
    };

    /**
     * Labels that show the current buffer level, match limit and result limit.
     */
    TextView mFuzzyBuffer;
    private TextView mSearchLimit;
    private TextView mSearchresult;
    /**
     * Type buttons; only one is highlighted, except that choosing mTypeAny highlights all four.
     */
    private TextView mTypeAny;
    private TextView mTypeDw;
    private TextView mTypeF;
    private TextView mTypeW;
    private TextView mFuzzy;
    private TextView mDataDecry;

    private TextView mCombine;
    private TextView mComposite;
    /**
     * Checkbox rows toggled by hand in onClick; their state is read and saved in the dismiss
     * listener.
     */
    CheckedTextView mAutoPause;
    CheckedTextView mAntiFc;
    /**
     * Hidden for good once expandMoreSettings reveals the extra rows.
     */
    private Button mMoreSettings;
    private FrameLayout mSearchFuzzyBufferLayout;

    FrameLayout mSearchViewLayout;

    FrameLayout mSearchLimitLayout;

    private View mSearchTypeLayout;
    private View mSearchModeLayout;

    private ImageView mTypeTip;
    private ImageView mModeTip;
    private TextView mSettingHelpTip;
    private ViewGroup mTipsOverlay;
    /**
     * True during the first-run tip sequence, from the mode tip until the type tip is shown.
     */
    private boolean mIsShowFirstTip;
    /**
     * Divider views revealed together with the extra settings rows.
     */
    private View mLine1;
    private View mLine3;
    private View mLine2;
    private View mLine4;

    public SearchSettingDialog(Context context) {
        mContext = context;
    }

    /**
     * Resets all four mode buttons to the unchecked style, then highlights the clicked one and
     * records its code: mCombine 1, mFuzzy 2, mComposite 0, mDataDecry 3. Only the four mode
     * buttons reach here from onClick, so the TextView cast holds.
     */
    private void checkSearchMode(View view) {
        TextView textView = (TextView) view;
        int normalTextColor = mContext.getResources().getColor(R.color.setting_text_color);
        mCombine.setBackgroundResource(R.drawable.btn_setting_center);
        mCombine.setTextColor(normalTextColor);
        mFuzzy.setBackgroundResource(R.drawable.btn_setting_center);
        mFuzzy.setTextColor(normalTextColor);
        mComposite.setBackgroundResource(R.drawable.btn_setting_center);
        mComposite.setTextColor(normalTextColor);
        mDataDecry.setBackgroundResource(R.drawable.btn_setting_center);
        mDataDecry.setTextColor(normalTextColor);
        view.setBackgroundResource(R.drawable.btn_setting_center_checked);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));

        if (view == mCombine) {
            mCurrentMode = 1;
        } else if (view == mFuzzy) {
            mCurrentMode = 2;
        } else if (view == mComposite) {
            mCurrentMode = 0;
        } else if (view == mDataDecry) {
            mCurrentMode = 3;
        }
    }

    private void checkSearchType(View v) {
        TextView textView = (TextView) v;
        int normalTextColor = mContext.getResources().getColor(R.color.setting_text_color);

        // Choosing mTypeAny shows all four type buttons as checked rather than just itself.
        if (v == mTypeAny) {
            mTypeAny.setBackgroundResource(R.drawable.btn_setting_center_checked);
            mTypeDw.setBackgroundResource(R.drawable.btn_setting_center_checked);
            mTypeF.setBackgroundResource(R.drawable.btn_setting_center_checked);
            mTypeW.setBackgroundResource(R.drawable.btn_setting_center_checked);
            mTypeAny.setTextColor(Color.WHITE);
            mTypeDw.setTextColor(Color.WHITE);
            mTypeF.setTextColor(Color.WHITE);
            mTypeW.setTextColor(Color.WHITE);
        } else {

            // 清除所有按钮的状态
            mTypeDw.setBackgroundResource(R.drawable.btn_setting_center);
            mTypeDw.setTextColor(normalTextColor);

            mTypeF.setBackgroundResource(R.drawable.btn_setting_center);
            mTypeF.setTextColor(normalTextColor);

            mTypeW.setBackgroundResource(R.drawable.btn_setting_center);
            mTypeW.setTextColor(normalTextColor);

            mTypeAny.setBackgroundResource(R.drawable.btn_setting_center);
            mTypeAny.setTextColor(normalTextColor);

            v.setBackgroundResource(R.drawable.btn_setting_center_checked);
            textView.setTextColor(Color.WHITE);

        }

        // Any view other than the three concrete type buttons, in practice mTypeAny, maps to 1001.
        if (v == mTypeDw) {
            mCurrentType = 1003;
        } else if (v == mTypeF) {
            mCurrentType = 1004;
        } else if (v == mTypeW) {
            mCurrentType = 1002;
        } else {
            mCurrentType = 1001;
        }
    }

    /**
     * Nothing in this class sets these rows back to GONE, so once expanded they stay expanded for
     * the dialog's lifetime.
     */
    private void expandMoreSettings() {
        mMoreSettings.setVisibility(View.GONE);
        mSearchLimitLayout.setVisibility(View.VISIBLE);
        mSearchViewLayout.setVisibility(View.VISIBLE);
        mSearchFuzzyBufferLayout.setVisibility(View.VISIBLE);
        mAutoPause.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mLine2.setVisibility(View.VISIBLE);
        mLine4.setVisibility(View.VISIBLE);
        mLine3.setVisibility(View.VISIBLE);
        mAntiFc.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the overlay and greys both tip icons. During the first run, the first tap on the
     * overlay goes straight to the type tip, which clears mIsShowFirstTip. The next tap reaches
     * the else branch and stores "3.0setting_tips" as false, so initCurrentStat does not start the
     * tips again.
     */
    private void hideTips() {
        mSettingHelpTip.setVisibility(View.GONE);
        mTipsOverlay.setVisibility(View.GONE);
        mModeTip.setImageResource(R.drawable.ic_search_tip_gray);
        mTypeTip.setImageResource(R.drawable.ic_search_tip_gray);
        if (mIsShowFirstTip) {
            showTipsOverlay(mSearchTypeLayout);
        } else {
            PrefsHelper.putBoolean(mContext, "3.0setting_tips", false);
        }
    }

    /**
     * Runs from the OnShowListener, after setupContents has bound every view. The type code is
     * mapped to its button, and checkSearchType then derives mCurrentType again from that button.
     */
    final void initCurrentStat() {
        MainDialog mainForm = SbDialogCacheManager.getMainDialog();
        mCurrentType = mainForm.getSearchType();
        mCurrentMode = mainForm.getSearchMode();
        TextView typeTv = null;
        switch (mCurrentType) {
            case 1001:
                typeTv = mTypeAny;
                break;
            case 1002:
                typeTv = mTypeW;
                break;
            case 1003:
                typeTv = mTypeDw;
                break;
            case 1004:
                typeTv = mTypeF;
                break;
            default:
                break;
        }

        checkSearchType(typeTv);

        // The mode button is highlighted directly rather than through checkSearchMode.
        // mCurrentMode therefore keeps the value read from the main dialog, and the other mode
        // buttons are not reset here.
        switch (mCurrentMode) {
            case 0:
                mComposite.setBackgroundResource(R.drawable.btn_setting_center_checked);
                mComposite.setTextColor(Color.WHITE);
                break;
            case 1:
                mCombine.setBackgroundResource(R.drawable.btn_setting_center_checked);
                mCombine.setTextColor(Color.WHITE);
                break;
            case 2:
                mFuzzy.setBackgroundResource(R.drawable.btn_setting_center_checked);
                mFuzzy.setTextColor(Color.WHITE);
                break;
            case 3:
                mDataDecry.setBackgroundResource(R.drawable.btn_setting_center_checked);
                mDataDecry.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }

        SharedPreferences prefs = PrefsHelper.getPrefs(mContext);
        // Auto-pause defaults to off and compare mode to on when nothing is stored.
        boolean needPause = prefs.getBoolean("3.0auto_pause", false);
        mAutoPause.setChecked(needPause);

        boolean cmpMode = prefs.getBoolean("3.0cmp_mode", true);
        mAntiFc.setChecked(cmpMode);

        // -1 when unset. 0 shows item two, 1 shows item three and anything else shows item one,
        // matching list positions 1, 2 and 0 in showPrefDialog.
        mPrefMemCache = prefs.getInt("3.0fuzzy_buffer", -1);

        if (mPrefMemCache == 0) {
            mFuzzyBuffer.setText(R.string.mem_cacheitemTwo);
        } else if (mPrefMemCache == 1) {
            mFuzzyBuffer.setText(R.string.mem_cacheitemThree);
        } else {
            mFuzzyBuffer.setText(R.string.mem_cacheitemOne);
        }

        // A stored 0 leaves the label as laid out. Otherwise binary search finds the label index,
        // for example 1200000 gives index 2, and a value not in sIntLimits gives a negative result
        // that falls back to entry 0.
        mPrefSearchLimit = prefs.getInt("3.0search_limit", 0);
        if (mPrefSearchLimit > 0) {
            int index = Arrays.binarySearch(sIntLimits, mPrefSearchLimit);
            String[] items = mContext.getResources().getStringArray(R.array.search_matches_limit);
            mSearchLimit.setText(items[index < 0 ? 0 : index]);
        }

        mPrefResultNums = prefs.getInt("3.0search_result_limit", 100);
        mSearchresult.setText(String.valueOf(mPrefResultNums));

        // Starts the first-run tips until hideTips stores false under this key.
        if (prefs.getBoolean("3.0setting_tips", true)) {
            showFirstInTip();
        }

    }

    /**
     * which is the picked list position; positions past the array are ignored and leave the
     * previous value.
     */
    final void performResultNumClicked(int which) {
        if (which < sIntResultLimits.length) {
            mPrefResultNums = sIntResultLimits[which];
            mSearchresult.setText(String.valueOf(mPrefResultNums));
        }
    }

    /**
     * The same index picks both the stored limit and its label, so sIntLimits and
     * R.array.search_matches_limit must stay the same length and order.
     */
    final void performSearchLimitClicked(int which) {
        if (which < sIntLimits.length) {
            mPrefSearchLimit = sIntLimits[which];
            mSearchLimit.setText(mContext.getResources().getStringArray(R.array.search_matches_limit)[which]);
        }
    }

    /**
     * Commits all three limits synchronously, then sends each to the root shell. Because this runs
     * after every list choice, all three are resent even when only one changed.
     */
    final void savePrefSettings() {
        PrefsHelper.getPrefs(mContext).edit()
                .putInt("3.0fuzzy_buffer", mPrefMemCache)
                .putInt("3.0search_result_limit", mPrefResultNums)
                .putInt("3.0search_limit", mPrefSearchLimit).commit();
        RootShell.getInstance().sendLevelCommand(mPrefMemCache);
        RootShell.getInstance().sendMatchLimitCommand(mPrefSearchLimit);
        RootShell.getInstance().sendResultLimitCommand(mPrefResultNums);
    }

    /**
     * Binds every field from the inflated layout and makes this object the click listener of each
     * interactive view. initCurrentStat and all handlers dereference these fields, so this must
     * run first.
     */
    private void setupContents(View v) {
        mComposite = (TextView) v.findViewById(R.id.checkmode_normal);
        mCombine = (TextView) v.findViewById(R.id.checkmode_combine);
        mFuzzy = (TextView) v.findViewById(R.id.checkmode_fuzzy);
        mDataDecry = (TextView) v.findViewById(R.id.checkmode_decrption);

        mComposite.setOnClickListener(this);
        mCombine.setOnClickListener(this);
        mFuzzy.setOnClickListener(this);
        mDataDecry.setOnClickListener(this);

        mTypeAny = (TextView) v.findViewById(R.id.checktype_auto);
        mTypeDw = (TextView) v.findViewById(R.id.checktype_dw);
        mTypeF = (TextView) v.findViewById(R.id.checktype_float);
        mTypeW = (TextView) v.findViewById(R.id.checktype_word);

        mTypeAny.setOnClickListener(this);
        mTypeDw.setOnClickListener(this);
        mTypeF.setOnClickListener(this);
        mTypeW.setOnClickListener(this);

        mAutoPause = (CheckedTextView) v.findViewById(R.id.check_set_autopause);
        mAutoPause.setOnClickListener(this);
        mAntiFc = (CheckedTextView) v.findViewById(R.id.check_set_antifc);
        mAntiFc.setOnClickListener(this);

        mFuzzyBuffer = (TextView) v.findViewById(R.id.fuzzy_search_buffer);
        mSearchLimit = (TextView) v.findViewById(R.id.search_limit);
        mSearchresult = (TextView) v.findViewById(R.id.search_view);

        mMoreSettings = (Button) v.findViewById(R.id.btn_more_settings);
        mMoreSettings.setOnClickListener(this);

        mSearchLimitLayout = (FrameLayout) v.findViewById(R.id.search_limit_layout);
        mSearchViewLayout = (FrameLayout) v.findViewById(R.id.search_view_layout);
        mSearchFuzzyBufferLayout = (FrameLayout) v.findViewById(R.id.search_fuzzybuffer_layout);

        mSearchLimitLayout.setOnClickListener(this);
        mSearchViewLayout.setOnClickListener(this);
        mSearchFuzzyBufferLayout.setOnClickListener(this);

        mLine1 = v.findViewById(R.id.line1);
        mLine3 = v.findViewById(R.id.line3);
        mLine2 = v.findViewById(R.id.line2);
        mLine4 = v.findViewById(R.id.line4);

        mSearchModeLayout = v.findViewById(R.id.search_mode_layout);
        mSearchTypeLayout = v.findViewById(R.id.search_type_layout);
        mSearchModeLayout.setOnClickListener(this);
        mSearchTypeLayout.setOnClickListener(this);
        mSettingHelpTip = (TextView) v.findViewById(R.id.setting_help_tip);
        mTipsOverlay = (ViewGroup) v.findViewById(R.id.setting_tips_overlay);
        mTipsOverlay.setOnClickListener(this);

        mModeTip = (ImageView) v.findViewById(R.id.search_mode_tip);
        mTypeTip = (ImageView) v.findViewById(R.id.search_type_tip);
    }

    /**
     * Starts the two-step tip sequence with the mode tip; the flag makes hideTips follow it with
     * the type tip.
     */
    private void showFirstInTip() {
        mIsShowFirstTip = true;
        showTipsOverlay(mSearchModeLayout);
    }

    /**
     * Opens a single-choice list for the tapped row with the current value preselected. Rows other
     * than the three limit rows return without a dialog.
     */
    private void showPrefDialog(final View v) {
        AlertDialogBuilder ad = new AlertDialogBuilder(mContext);
        int itemsid = 0;
        int key = 0;
        if (v == mSearchLimitLayout) {
            itemsid = R.array.search_matches_limit;
            // An unset limit of 0 becomes 1000000000, so binary search preselects the last
            // position, 5.
            key = mPrefSearchLimit == 0 ? 1000000000 : mPrefSearchLimit;
            key = Arrays.binarySearch(sIntLimits, key);
        } else if (v == mSearchViewLayout) {
            itemsid = R.array.search_results;
            key = Arrays.binarySearch(sIntResultLimits, mPrefResultNums);
        } else if (v == mSearchFuzzyBufferLayout) {
            itemsid = R.array.mem_cache_array;
            // Inverse of which - 1 below: -1 gives position 0, 0 gives 1 and 1 gives 2.
            key = this.mPrefMemCache == 0 ? 1 : this.mPrefMemCache == 1 ? 2 : 0;
        } else {
            return;
        }

        // A value not found by binary search comes back negative and is shown as the first entry.
        if (key < 0) {
            key = 0;
        }

        ad.setForceInverseBackground(true).setSingleChoiceItems(itemsid, key, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The captured row v decides which setting the chosen position applies to.
                if (v == mSearchLimitLayout) {
                    performSearchLimitClicked(which);
                } else if (v == mSearchViewLayout) {
                    performResultNumClicked(which);
                } else {
                    // list positions 0, 1, 2 are stored as -1, 0, 1
                    mPrefMemCache = which - 1;
                    // The label is the picked list item's own text; the cast assumes the builder
                    // produced a CustomAlertDialog, as show() also does.
                    CustomAlertDialog listAlert = (CustomAlertDialog) dialog;
                    mFuzzyBuffer.setText(DensityUtil.asString(listAlert.getListView().getItemAtPosition(which)));
                }
                // Limits are saved and pushed on each choice, not when the settings dialog closes.
                savePrefSettings();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows the overlay and help text, places the text under the target's row and highlights that
     * row's tip icon. A mode-layout target gets the green mode icon and setting_search_type_tip,
     * and any other target gets the type icon and setting_data_type_tip. Showing the type tip ends
     * the first-run sequence.
     */
    private void showTipsOverlay(View targetView) {
        if (mIsShowFirstTip && mSearchTypeLayout == targetView) {
            mIsShowFirstTip = false;
        }

        mTipsOverlay.setVisibility(View.VISIBLE);
        mSettingHelpTip.setVisibility(View.VISIBLE);
        // Below Honeycomb, the overlay's height is set to its parent's measured height by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            View parent = (View) mTipsOverlay.getParent();
            mTipsOverlay.getLayoutParams().height = parent.getMeasuredHeight();
            mTipsOverlay.requestLayout();
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSettingHelpTip.getLayoutParams();
        View parent = ((View) targetView.getParent());
        // Example: a parent row whose top is 120 px and a target 48 px tall put the text's top
        // margin at 168 px.
        layoutParams.topMargin = parent.getTop() + targetView.getMeasuredHeight();
        mSettingHelpTip.requestLayout();
        int msgId = -1;
        if (targetView.getId() == R.id.search_mode_layout) {
            mModeTip.setImageResource(R.drawable.ic_search_tip_green);
            msgId = R.string.setting_search_type_tip;
        } else {
            mTypeTip.setImageResource(R.drawable.ic_search_tip_green);
            msgId = R.string.setting_data_type_tip;
        }

        mSettingHelpTip.setText(msgId);
    }

    /**
     * Dispatches every registered view by id to its handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_mode_layout:
            case R.id.search_type_layout:
                showTipsOverlay(v);
                break;
            case R.id.checkmode_normal:
            case R.id.checkmode_combine:
            case R.id.checkmode_fuzzy:
            case R.id.checkmode_decrption:
                checkSearchMode(v);
                break;
            case R.id.checktype_auto:
            case R.id.checktype_dw:
            case R.id.checktype_float:
            case R.id.checktype_word:
                checkSearchType(v);
                break;
            case R.id.btn_more_settings:
                expandMoreSettings();
                break;
            case R.id.check_set_autopause:
                // A CheckedTextView does not toggle itself on click, so both checkbox rows are
                // toggled here; their state is saved on dismiss.
                mAutoPause.toggle();
                break;
            case R.id.check_set_antifc:
                mAntiFc.toggle();
                break;
            case R.id.search_limit_layout:
            case R.id.search_fuzzybuffer_layout:
            case R.id.search_view_layout:
                showPrefDialog(v);
                break;
            case R.id.setting_tips_overlay:
                hideTips();
                break;
            default:
                break;
        }
    }

    /**
     * setupContents runs before create so that the view handed to the builder is fully wired.
     * initCurrentStat waits for the show event, and the dismiss listener writes type, mode and
     * auto-pause to the main dialog. It also sends the compare-mode command and commits both
     * checkbox values; type and mode are not stored in preferences.
     */
    public void show() {
        AlertDialogBuilder adb = new AlertDialogBuilder(mContext);
        adb.setTitle(R.string.menu_search_setting).setForceInverseBackground(true)
                .setIcon(R.drawable.ic_confirm, null);

        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_view, null);
        setupContents(v);
        adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainDialog mainForm = SbDialogCacheManager.getMainDialog();
                mainForm.setSearchType(mCurrentType);
                mainForm.setSearchMode(mCurrentMode);

                SharedPreferences.Editor edit = PrefsHelper.getPrefs(mContext).edit();
                edit.putBoolean("3.0auto_pause", mAutoPause.isChecked());
                mainForm.setAutoPause(mAutoPause.isChecked());

                RootShell.getInstance().sendCompareModeCommand(mAntiFc.isChecked());
                edit.putBoolean("3.0cmp_mode", mAntiFc.isChecked());
                edit.commit();
            }
        });
        CustomAlertDialog d = adb.setView(v).create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initCurrentStat();
            }
        });
        d.show();
    }
}
