/*
 * Runs a floating control dialog for the RootShell engine. It reads the foreground app, sends it
 * search, refine, modify, save/load, pause and speed commands, and flips a ViewAnimator between
 * pages. Page 0 is text input, 2 is the plain fuzzy page, 3 is searching or large result, 4 is
 * multiple-value refine, 5 is the secondary page, 6 is the fuzzy range filter, 7 is over limit and
 * 8 is the result list. show() goes through prepareShow(), whose first super.show() runs onCreate;
 * onCreate binds the views, creates gameInfo and hooks SearchCallback to the engine. hide() and
 * minimize() hand the screen back to the floating icon. searchMode, searchText, gameInfo and
 * savedSearchNames are shared state across these steps.
 */
package org.weltedex.gamehack;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.weltedex.gamehack.adapter.SearchResultAdapter;
import org.weltedex.gamehack.model2.AppItem;
import org.weltedex.gamehack.dialog.MatchedItemEditDialog;
import org.weltedex.gamehack.dialog.MemoryToolsDialog;
import org.weltedex.gamehack.dialog.MemoryToolsSaveLoad;
import org.weltedex.gamehack.dialog.MemoryViewDialog;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.dialog.SearchSettingDialog;
import org.weltedex.gamehack.dialog2.AdsBannerView;
import org.weltedex.gamehack.dialog2.MainLayoutView;
import org.weltedex.gamehack.dialog2.MessageView;
import org.weltedex.gamehack.dialog2.SpeedDashView;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.MemInfo;
import org.weltedex.gamehack.utils.PrefsHelper;

public class MainDialog extends Dialog implements
        AdapterView.OnItemClickListener {
    /**
     * Passed to both exact and fuzzy search commands. Changed only through setSearchType.
     */
    private int searchType = 1003;
    /**
     * Last search text. It is shown on page 4 and in the large-result tip, and expandSearchRange
     * parses it as "pairs:range".
     */
    private String searchText = "xxx";
    /**
     * When this and gamePaused are both set, hide() resumes the game first.
     */
    public boolean autoHide = true;
    int pendingIndex;
    /**
     * A value of -1 means no pending page. refreshCurrentMode otherwise hands this value to
     * switchMode. resetSearchView puts it back to -1.
     */
    int pendingModeValue = -1;
    /**
     * 0 and 3 are exact searches (3 sets the extra flag on the exact command), 1 is a
     * union/pair-list search and 2 is fuzzy.
     */
    int searchMode;

    RootShell engine = RootShell.getInstance();
    MainLayoutView mainLayout;
    /**
     * Child indices 0 to 8 are the pages listed at the top of the file. Most methods here choose
     * one by number.
     */
    ViewAnimator bodyAnimator;
    TextView searchingView;
    /**
     * 修改，用于存放待修改值得编辑控件
     */
    EditText modifyInput;
    ListView matchList;
    CheckBox selectAllBox;
    /**
     * 结果删除和缓存
     */
    private TextView selectionDeleteView;
    private TextView storeView;

    /**
     * Null until onCreate runs. prepareShow uses that null to tell whether the first show has
     * happened.
     */
    AppItem gameInfo;
    boolean listShown;
    /**
     * False when the target package is on the WhiteList. The input, control button and speed dash
     * are then disabled.
     */
    boolean hasTarget;
    SearchResultAdapter matchAdapter;
    private String highlightAddress;

    private TextView gameLabel;
    private TextView tipsView;

    private LocalBroadcastManager broadcastManager;
    private EditText mainInput;

    private TextView mainText;
    private TextView fuzzyStartView;
    private EditText fuzzyMinInput;
    private EditText fuzzyMaxInput;
    private ImageButton headerHideButton;
    FloatingIconView flowIconView;
    private boolean autoPause;
    // 内存工具
    MemoryToolsSaveLoad saveLoadDialog;

    ResultHandleListener changeListener;
    private OnListChangeListener dataListener;
    private View speedDashboardView;
    /**
     * Set by showSearching and cleared by resetSearchView. While set, prepareShow leaves page 3 in
     * place.
     */
    boolean searchPending;
    ImageButton pauseButton;
    private EditText multipleInput;
    boolean gamePaused;

    private ImageButton controlButton;
    private TextView lastSearchNumView;
    private TextView continueSearchView;

    private MessageView messageView;
    SpeedDashView speedDash;
    /**
     * Names given to saved searches, created lazily by saveSearch. Each name's file is named by
     * its hashCode.
     */
    List<String> savedSearchNames;
    /**
     * Compared against 100000 in saveAddresses to choose which buttons the save dialog offers.
     */
    int resultCount;
    /**
     * Working copy used by expandSearchRange while it rebuilds the "pairs:range" text.
     */
    private String combinedText;

    public MainDialog(Context context) {
        super(context, R.style.themeDialog);
    }

    /**
     * The icon stays hidden while the dialog is up. Clicking it goes through RefreshClickListener,
     * which holds this dialog.
     */
    public MainDialog(final Context context, FloatingIconView floatingIcon) {
        this(context);
        flowIconView = floatingIcon;
        flowIconView.setVisibility(View.GONE);
        flowIconView.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * A first back press only closes an open panel. A back press with no panel open minimizes to
     * the floating icon.
     */
    @Override
    public void onBackPressed() {
        if (mainLayout.isPanelShowing()) {
            mainLayout.hidePanel();
        } else {
            minimize();
        }
    }

    /**
     * The resume command is sent only when the target's pid is above 10. onStop calls this
     * every time, while hide calls it only when gamePaused and autoHide are both set.
     */
    final void resumeGame() {
        if (gameInfo.pid > 10) {
            engine.sendResumeCommand();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get the
     * "restart_hacker" action.
     */
    final void sendRestartBroadcast() {
        Intent intent = new Intent("restart_hacker");
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus while the result list (page 8) is shown, refine code
        // 1012 is sent with argument "0".
        if (hasFocus && bodyAnimator.getDisplayedChild() == 8) {
            engine.sendRefineCommand(1012, "0");
        }
    }

    final void showNoResult() {
        // In union mode the user is first offered a wider search range. The view is then reset
        // without re-attaching, which also shows the reset toast.
        if (searchMode == 1) {
            expandSearchRange();
        }
        resetSearchView(false);
        final TextView tips = tipsView;
        tips.setVisibility(View.VISIBLE);
        tips.setText(R.string.no_find);
        // The no-result tip is hidden again by HideViewRunnable after 3000 ms.
        ViewCompat.postOnAnimationDelayed(tips, new HideViewRunnable(this, tips), 3000L);
    }

    /**
     * Doubles the union range held in searchText and caps it at 4096. "p:512" becomes "p:1024",
     * and "p" with no range uses 512 and becomes "p:1024". "p:3000" becomes "p:4096", while 4096
     * or more leaves everything unchanged and shows no dialog.
     */
    private void expandSearchRange() {
        combinedText = searchText;
        int start = 512, limit = 4096;
        String realPairList;
        // The colon only counts as a range separator when something follows it. split with limit 2
        // keeps any later colons inside the range part.
        if (combinedText.contains(":")
                && combinedText.lastIndexOf(":") < combinedText.length() - 1) {
            String[] splits = combinedText.split(":", 2);
            // 512 is passed to DensityUtil.parseInt as the fallback value for the range text.
            start = DensityUtil.parseInt(splits[1], start);
            realPairList = splits[0];
        } else
            realPairList = combinedText;
        if (start < 4096) {
            // If doubling would pass 4096, limit keeps its 4096 starting value. So 2048 becomes
            // 4096 and 3000 also becomes 4096.
            limit = start * 2 <=4096? start * 2 : limit;
            combinedText = new StringBuilder(realPairList).append(":")
                    .append(limit).toString();
            // searchText is rewritten before the dialog shows, so it holds the widened range
            // whether or not the user confirms.
            searchText = combinedText;
            Logger.log("mLastUnoinText:" + combinedText);
            AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
            builder.setTitle(R.string.search_mode_combine);
            builder.setMessage(R.string.tip_combine_exploed);
            builder.setCancelButton(null);
            // ConfirmClickListener receives the bare pair list and the new limit, presumably to
            // run the union search again.
            builder.setOkButton(
                    new ConfirmClickListener(this, realPairList, limit))
                    .setCancelable(true).show();
        }
    }

    /**
     * A total of 0 or a null list falls back to showNoResult. Otherwise the list page (8) is shown
     * and the control button hidden.
     */
    final void showMatchResults(int type, int total, List<SearchEntry> entries) {
        if (total == 0 || entries == null) {
            showNoResult();
            return;
        }
        listShown = true;
        if (bodyAnimator.getDisplayedChild() != 8) {
            bodyAnimator.setDisplayedChild(8);
        }
        tipsView.setVisibility(View.GONE);
        controlButton.setVisibility(View.GONE);
        boolean checked = false;
        // Result types 1009 and 1017 force every row checked and tick the select-all box. 1017 is
        // also the refine code applyInput sends for multiple values. For other types the box's
        // current state decides.
        if (type == 1009 || type == 1017) {
            checked = true;
        }
        if (checked) {
            selectAllBox.setChecked(checked);
        }
        matchAdapter.setResults(entries, checked || selectAllBox.isChecked());
    }

    /**
     * A registered dataListener takes the entries instead of the dialog. Otherwise a
     * MemoryViewDialog opens with the address last given to setHighlightAddress.
     */
    void showMemoryList(List<SearchEntry> entries) {
        if (dataListener != null) {
            dataListener.onChange(entries);
        } else {
            MemoryViewDialog memoryViewDialog = new MemoryViewDialog(
                    getContext());
            memoryViewDialog.setHightlightAddr(highlightAddress);
            memoryViewDialog.setData(entries);
            memoryViewDialog.show();
        }
    }

    /**
     * Returns true when isSystemPackage says the package is a system one, which is the case where
     * searching is refused. Callers go ahead only on false. With a null tipView, as pauseGame
     * passes, no tip or toast appears.
     */
    private boolean checkSearchAllowed(String packageName, TextView tipView) {
        final boolean notHome = !isSystemPackage(packageName);
        if (!notHome && tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.do_not_home_searchorspeed);
            // The refusal tip fades via FadeOutRunnable after 2500 ms. The same message is also
            // shown as a toast.
            tipView.postDelayed(new FadeOutRunnable(this, tipView), 2500);
            CustomToast.makeShortText(
                    getContext(), R.string.do_not_home_searchorspeed).show();
        }
        return !notHome;
    }

    final void openMemoryTools(final SearchEntry entry,
                               int position) {
        new MemoryToolsDialog(getContext(), entry).show();
    }

    /**
     * pending=true is the full restart for a new target. It attaches to the pid, or for a system
     * package sets speed to 1000 and resets the search, then deletes saved searches and hides the
     * speed dashboard. pending=false only resets the engine search and shows a toast. Both paths
     * then apply the whitelist state and clear every input and flag.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void resetSearchView(boolean pending) {
        matchAdapter.clear();
        // Fuzzy mode starts on the plain page (2); every other mode starts on the input page (0).
        final int index = searchMode == 2 ? 2 : 0;
        bodyAnimator.setDisplayedChild(index);
        if (pending) {
            if (!isSystemPackage(gameInfo.packageName)) {
                engine.attachProcess(gameInfo.pid, gameInfo.packageName,
                        AppInfoHelper.getAvailableMemory(getContext()));
            } else {
                engine.sendSpeedCommand(1000);
                engine.sendResetSearchCommand();
            }
            messageView.setVisibility(View.GONE);
            clearSaveFiles();
            speedDash.hideDashboard(true);
        } else {
            engine.sendResetSearchCommand();
            CustomToast.makeShortText(
                    getContext(), R.string.msg_reset).show();
        }
        // The whitelist is checked on every reset, so onWhiteListAdded can turn the current game
        // read-only through this method.
        hasTarget = !WhiteList.isInWhiteList(gameInfo.packageName);
        if (!hasTarget) {
            mainInput.setVisibility(View.GONE);
            mainText.setVisibility(View.VISIBLE);
            fuzzyStartView.setVisibility(View.GONE);
            mainText.setText(getContext().getString(R.string.cp_tip));
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getContext().getString(R.string.strategy_tip));
            // View.setAlpha exists only from Honeycomb on, hence this guard and the TargetApi
            // annotation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                controlButton.setAlpha(0.6f);
                speedDashboardView.setAlpha(0.6f);
            }
        } else {
            mainInput.setVisibility(View.VISIBLE);
            mainText.setVisibility(View.GONE);
            fuzzyStartView.setVisibility(View.VISIBLE);
            mainInput.setText("");
            tipsView.setVisibility(View.INVISIBLE);
            tipsView.setText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                controlButton.setAlpha(1f);
                speedDashboardView.setAlpha(1f);
            }
        }
        mainInput.setClickable(hasTarget);
        controlButton.setEnabled(hasTarget);
        speedDash.setEnabled(hasTarget);

        multipleInput.setText("");
        modifyInput.setText("");
        fuzzyMinInput.setText("");
        fuzzyMaxInput.setText("");
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.ic_main_search_settings);
        listShown = false;
        searchPending = false;
        mainLayout.hidePanel();
        selectAllBox.setChecked(false);
        pendingModeValue = -1;
    }

    /**
     * Reuses the searching page (3) to show the search text and the large count as HTML. The
     * control button switches to the continue-search icon. searchPending is left unchanged.
     */
    void showLargeResult(int total) {
        matchAdapter.clear();
        bodyAnimator.setDisplayedChild(3);
        tipsView.setVisibility(View.VISIBLE);
        String searching = getContext().getString(
                R.string.search_result_large_tip, searchText);
        searchingView.setText(Html.fromHtml(searching));
        String hint = getContext().getString(R.string.search_result_large,
                total);
        tipsView.setText(Html.fromHtml(hint));
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.ic_continue_search);
    }

    /**
     * Stores the flag and minimizes straight away, so the new value already applies to that
     * hide().
     */
    private void setAutoHide(boolean enabled) {
        autoHide = enabled;
        minimize();
    }

    /**
     * Unlike showLargeResult, the control button is hidden here, so this page offers no continue
     * action.
     */
    void showOverLimit(int count) {
        matchAdapter.clear();
        bodyAnimator.setDisplayedChild(7);
        tipsView.setVisibility(View.VISIBLE);
        String hint = getContext().getString(R.string.search_result_large,
                count);
        tipsView.setText(Html.fromHtml(hint));
        controlButton.setVisibility(View.GONE);
    }

    /**
     * 0 shows page 4, 1 shows page 5 and 2 shows page 6. Any other value changes nothing.
     */
    void switchMode(int mode) {
        switch (mode) {
            case 0:
                showMatchedList();
                break;
            case 1:
                showSecondaryMode();
                break;
            case 2:
                showFuzzyMode();
                break;
        }
    }

    /**
     * Starts at true, so an empty name, this app's own package, or a name PackageManager cannot
     * find all count as system. Only an installed app without FLAG_SYSTEM returns false.
     */
    final boolean isSystemPackage(String packageName) {
        boolean isSystem = true;
        if (!TextUtils.isEmpty(packageName)
                && !packageName.equals(getContext().getPackageName())) {
            PackageManager pm = getContext().getPackageManager();
            try {
                ApplicationInfo info = pm
                        .getApplicationInfo(packageName, 0);
                isSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSystem;
    }

    /**
     * Maps AppProcessHelper.validateNumber codes to toasts: -3 invalid, -2 out of range, -1 empty.
     * Only code 0 counts as valid; any other unlisted code is invalid with no toast.
     */
    private boolean isInvalidInput(String input) {
        boolean invalid = true;
        int code = AppProcessHelper.validateNumber(input);
        switch (code) {
            case -3:
                CustomToast.makeShortText(getContext(), R.string.msg_input_invalid)
                        .show();
                break;
            case -2:
                CustomToast.makeShortText(getContext(), R.string.msg_input_range_error)
                        .show();
                break;
            case -1:
                CustomToast.makeShortText(getContext(), R.string.msg_empty_modify)
                        .show();
                break;
            case 0:
                invalid = false;
                break;
        }
        return invalid;
    }

    /**
     * The file name is the name's hashCode, the same mapping saveSearch and loadSearch use, so a
     * name always reaches the same file.
     */
    private void deleteSaveFile(String name) {
        if (name != null) {
            File file = new File(
                    AppInfoHelper.getCacheFile(getContext(), String.valueOf(name
                            .hashCode())));
            file.delete();
        }
    }

    /**
     * Must run after setContentView, which onCreate guarantees. Every button shares one
     * MainButtonClickListener.
     */
    private void bindViews() {
        mainLayout = (MainLayoutView) findViewById(R.id.main_view);
        bodyAnimator = (ViewAnimator) findViewById(R.id.main_body_container);
        gameLabel = (TextView) findViewById(R.id.game_label);
        tipsView = (TextView) findViewById(R.id.main_tips_text);
        fuzzyStartView = (TextView) findViewById(R.id.main_start_fuzzy);
        searchingView = (TextView) findViewById(R.id.main_searching_text);
        lastSearchNumView = (TextView) findViewById(R.id.last_search_num);
        multipleInput = (EditText) bodyAnimator.findViewById(R.id.edit_mutiple);
        mainInput = (EditText) bodyAnimator.findViewById(R.id.main_input);
        modifyInput = (EditText) bodyAnimator.findViewById(R.id.modify_edit);
        fuzzyMinInput = (EditText) bodyAnimator
                .findViewById(R.id.fuzzy_filter_min_input);
        fuzzyMaxInput = (EditText) bodyAnimator
                .findViewById(R.id.fuzzy_filter_max_input);
        messageView = (MessageView) findViewById(R.id.main_msg_text);
        messageView.setVisibility(View.GONE);

        View.OnClickListener buttonListener = new MainButtonClickListener(this);

        fuzzyStartView.setOnClickListener(buttonListener);
        headerHideButton = (ImageButton) findViewById(R.id.main_header_hide);
        headerHideButton.setOnClickListener(buttonListener);
        controlButton = (ImageButton) findViewById(R.id.main_btn_control);
        controlButton.setOnClickListener(buttonListener);

        // Called only after mainInput, multipleInput, modifyInput and both fuzzy fields have been
        // looked up, because it attaches listeners to them.
        bindInputListeners();
        findViewById(R.id.game_reset).setOnClickListener(buttonListener);
        findViewById(R.id.setting_menu).setOnClickListener(buttonListener);
        pauseButton = (ImageButton) findViewById(R.id.game_pause);
        pauseButton.setOnClickListener(buttonListener);
        matchList = (ListView) bodyAnimator.findViewById(R.id.matched_list);
        // Every result page reads this adapter. resetSearchView, showLargeResult and showOverLimit
        // clear it.
        matchAdapter = new SearchResultAdapter(getContext());
        matchList.setAdapter(matchAdapter);
        matchList.setOnItemClickListener(this);
        matchList.setOnItemLongClickListener(new ListItemLongClickListener(this));
        matchAdapter.setListener(new GameEventListener(this));
        selectAllBox = (CheckBox) bodyAnimator
                .findViewById(R.id.list_select_all);
        selectAllBox.setOnCheckedChangeListener(new SwitchChangeListener(this));
        selectionDeleteView = (TextView) bodyAnimator.findViewById(R.id.list_selection_delete);
        storeView = (TextView) bodyAnimator.findViewById(R.id.list_store);
        selectionDeleteView.setOnClickListener(buttonListener);
        storeView.setOnClickListener(buttonListener);
        bodyAnimator.findViewById(R.id.btn_modify_now).setOnClickListener(
                buttonListener);
        bodyAnimator.findViewById(R.id.btn_continue_search)
                .setOnClickListener(buttonListener);
        bodyAnimator.findViewById(R.id.btn_fuzzy_increased).setOnClickListener(
                buttonListener);
        bodyAnimator.findViewById(R.id.btn_fuzzy_decreased).setOnClickListener(
                buttonListener);
        bodyAnimator.findViewById(R.id.btn_fuzzy_unchanged).setOnClickListener(
                buttonListener);
        bodyAnimator.findViewById(R.id.btn_fuzzy_changed).setOnClickListener(
                buttonListener);

        speedDash = (SpeedDashView) findViewById(R.id.speed_dash_view);
        speedDash.setSpeedListener(new SliderChangeListener(this));

        continueSearchView = (TextView) findViewById(R.id.list_continue_search);
        continueSearchView.setOnClickListener(buttonListener);
        AdsBannerView banner = (AdsBannerView) findViewById(R.id.main_banner_layout);
        banner.refreshBanner();
        mainText = (TextView) findViewById(R.id.main_text);
        speedDashboardView = findViewById(R.id.speed_dashboard);
    }

    /**
     * Every edit field opens through one EditTextClickListener that knows the main_body container.
     * Key-panel edit actions go to KeyPanelCallback.
     */
    private void bindInputListeners() {
        final RelativeLayout inputContainer = (RelativeLayout) findViewById(R.id.main_body);
        final View.OnClickListener inputListener = new EditTextClickListener(this,
                inputContainer);
        mainInput.setOnClickListener(inputListener);
        multipleInput.setOnClickListener(inputListener);
        modifyInput.setOnClickListener(inputListener);
        fuzzyMaxInput.setOnClickListener(inputListener);
        fuzzyMinInput.setOnClickListener(inputListener);
        mainLayout.getKeyPanelView()
                .setOnEditActionListener(new KeyPanelCallback(this));
    }

    /**
     * Pushes saved preferences to the engine. It runs in onCreate before the content view exists,
     * so it touches only the engine and the window.
     */
    private void loadSettings() {
        final SharedPreferences prefs = PrefsHelper.getPrefs(getContext());
        int delay = prefs.getInt("3.0search_limit", 0);
        int level = prefs.getInt("3.0fuzzy_buffer", -1);
        int limit = prefs
                .getInt("3.0search_result_limit", 100);
        // -1 means the fuzzy buffer was never set. It then becomes level 0 when MemInfo reports
        // enough memory, else 1.
        if (level == -1) {
            level = MemInfo.hasEnoughMemory() ? 0 : 1;
        }
        engine.sendLevelCommand(level);
        engine.sendMatchLimitCommand(delay);
        boolean enabled = prefs.getBoolean("3.0cmp_mode", true);
        engine.sendCompareModeCommand(enabled);
        autoPause = prefs.getBoolean("3.0auto_pause", false);
        engine.sendResultLimitCommand(limit);
        applyTransparency();
    }

    /**
     * Searching goes ahead only when checkSearchAllowed returns false, meaning a non-system
     * target. Modes 0 and 3 validate a number. Mode 1 validates a pair list. Mode 2 sends the
     * fuzzy command with the memory cache dir.
     */
    final void performSearch() {
        if (!checkSearchAllowed(gameInfo.packageName, tipsView)) {
            String searchOptions = null;
            switch (searchMode) {
                case 0:
                case 3:
                    searchOptions = mainInput.getText().toString();
                    if (!isInvalidInput(searchOptions)) {
                        engine.sendExactSearchCommand(searchOptions, searchType,
                                searchMode == 3);
                    }
                    break;
                case 1:
                    searchOptions = mainInput.getText().toString();
                    if (!AppProcessHelper.isValidPairList(searchOptions)) {
                        CustomToast.makeText(getContext(),
                                R.string.msg_input_invalid,
                                CustomToast.LENGTH_SHORT).show();
                        break;
                    }
                    String pairList = searchOptions;
                    int range = 512;
                    // The text before the first colon is the pair list and the text after it is
                    // the range. "p:2048" searches with range 2048, and text with no colon uses
                    // 512.
                    if (searchOptions.contains(":")) {
                        String[] splits = searchOptions.split(":", 2);
                        range = DensityUtil.parseInt(splits[1], range);
                        pairList = splits[0];
                    }
                    engine.sendUnionSearchCommand(pairList, range, false);
                    break;
                case 2:
                    engine.sendFuzzySearchCommand(AppInfoHelper.getMemCacheDir(),
                            searchType);
                    break;
            }
            // In mode 2 searchOptions is never set, so searchText becomes null.
            searchText = searchOptions;
        }
    }

    /**
     * Validates the new value, closes the panel and sends it for every checked row id. An empty
     * selection only shows a toast.
     */
    final void modifySelected() {
        final String newValue = modifyInput.getText().toString();
        if (!isInvalidInput(newValue)) {
            mainLayout.hidePanel();
            List<Integer> ids = matchAdapter.getCheckedIds();
            if (!ids.isEmpty()) {
                engine.sendModifyCommand(ids, String.valueOf(newValue));
            } else {
                CustomToast.makeShortText(getContext(),
                        R.string.msg_not_selected).show();
            }
        }
    }

    final void applyInput() {
        String input;
        // The action depends on which page is showing. Page 4 refines by value, page 6 filters by
        // a fuzzy range, and any other page does nothing.
        switch (bodyAnimator.getDisplayedChild()) {
            case 4:
                // applyMultipleValue
                input = multipleInput.getText().toString();
                // Union mode accepts either a plain number or a pair list and sends refine code
                // 1022. Other modes need a valid number, record it in searchText and send 1017.
                if (searchMode == 1) {
                    if (AppProcessHelper.isNumeric(input)
                            || AppProcessHelper.isValidPairList(input)) {
                        engine.sendRefineCommand(1022, input);
                    } else {
                        CustomToast.makeShortText(getContext(),
                                R.string.msg_input_invalid)
                                .show();
                    }
                } else {
                    if (!isInvalidInput(input)) {
                        searchText = input;
                        engine.sendRefineCommand(1017, input);
                    }
                }
                break;
            case 6:
                // applyFuzzyFilterValue
                String start = fuzzyMinInput.getText().toString();
                String limit = fuzzyMaxInput.getText().toString();

                if (TextUtils.isEmpty(start) && TextUtils.isEmpty(limit)) {
                    CustomToast.makeShortText(getContext(),
                            R.string.msg_input_invalid)
                            .show();
                    return;
                }
                int startValid = AppProcessHelper.validateNumber(start);
                int limitValid = AppProcessHelper.validateNumber(limit);
                // The input is rejected only when both bounds fail validation, so one valid bound
                // is enough to continue.
                if (startValid != 0 && limitValid != 0) {
                    CustomToast.makeShortText(getContext(),
                            R.string.msg_input_invalid)
                            .show();
                    return;
                }

                // A blank minimum becomes 0 and a blank maximum 0xFFFFFFFF. For example, min "5"
                // with max blank sends "5 4294967295", while min "10" with max "3" shows the range
                // error.
                long startValue = DensityUtil.parseLong(start, 0L);
                long limitValue = DensityUtil.parseLong(limit, 0xFFFFFFFFL);
                if (startValue > limitValue) {
                    CustomToast.makeShortText(getContext(),
                            R.string.msg_input_range_error)
                            .show();
                    return;
                }
                engine.sendRefineCommand(1021, new StringBuilder(String
                        .valueOf(startValue)).append(" ").append(limitValue)
                        .toString());
                break;
        }
    }

    /**
     * searchPending keeps prepareShow from replacing this page while the search runs. The
     * formatted string with 0 replaces the plain text set just above.
     */
    final void showSearching() {
        bodyAnimator.setDisplayedChild(3);
        tipsView.setVisibility(View.INVISIBLE);
        mainLayout.hidePanel();
        searchingView.setText(R.string.searching);
        controlButton.setVisibility(View.GONE);
        String pending = getContext().getString(R.string.searching, 0);
        searchingView.setText(pending);
        searchPending = true;
    }

    final void refreshCurrentMode() {
        // A GONE tip becomes INVISIBLE so it keeps its layout space on the mode pages.
        if (tipsView.getVisibility() == View.GONE) {
            tipsView.setVisibility(View.INVISIBLE);
        }
        if (pendingModeValue != -1) {
            switchMode(pendingModeValue);
        } else {
            switch (searchMode) {
                case 0:
                case 1:
                case 3:
                    showMatchedList();
                    break;
                // Fuzzy mode goes back to the secondary page (5), not the fuzzy filter page (6).
                case 2:
                    showSecondaryMode();
                    break;
            }
        }
    }

    private void showFuzzyMode() {
        bodyAnimator.setDisplayedChild(6);
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.ic_main_change_searchmode);
    }

    private void showSecondaryMode() {
        bodyAnimator.setDisplayedChild(5);
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.ic_main_change_searchmode);
    }

    /**
     * Page 4 shows the last search text and starts with an empty adapter.
     */
    private void showMatchedList() {
        bodyAnimator.setDisplayedChild(4);
        lastSearchNumView.setText(searchText);
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.drawable.ic_main_change_searchmode);
        tipsView.setVisibility(View.INVISIBLE);
        if (!matchAdapter.isEmpty()) {
            matchAdapter.clear();
        }
    }

    private void showPlainPage() {
        bodyAnimator.setDisplayedChild(2);
    }

    final void showSearchSettings() {
        new SearchSettingDialog(getContext()).show();
    }

    /**
     * Preselects the entry for the current page: 4 is 0, 5 is 1 and 6 is 2. Any other page selects
     * 0. The names are parsed as HTML.
     */
    final void showSearchFilter() {
        int selectedIndex = 0;
        switch (bodyAnimator.getDisplayedChild()) {
            case 4:
                selectedIndex = 0;
                break;
            case 5:
                selectedIndex = 1;
                break;
            case 6:
                selectedIndex = 2;
                break;
        }
        CharSequence[] items = getContext().getResources().getTextArray(
                R.array.search_filter_names);
        int count = items.length;
        Spanned[] itemsHtml = new Spanned[count];
        for (int i = 0; i < count; i++)
            itemsHtml[i] = Html.fromHtml(items[i].toString());
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setCancelable(true).setTitle(R.string.chooseSearchModel);
        builder.setSingleChoiceItems(itemsHtml, selectedIndex, new DialogChoiceListener(this));
        builder.show();
    }

    /**
     * Pauses only a non-system target whose pid is above 100.
     */
    final void pauseGame() {
        if (!checkSearchAllowed(gameInfo.packageName, null)
                && gameInfo.pid > 100) {
            engine.sendPauseCommand();
        }
    }

    /**
     * Each step of the setting lowers alpha by 0.008. A value of 50 gives 0.6 and 100 gives 0.2.
     * setAttributes is needed for the changed alpha to take effect.
     */
    public void applyTransparency() {
        int progress = PrefsHelper.getPrefs(getContext()).getInt(
                "3.0setting_windowtrans", 0);
        getWindow().getAttributes().alpha = 1.0f - progress * 0.8f / 100.0f;
        getWindow().setAttributes(getWindow().getAttributes());
    }

    public void setSearchType(int type) {
        searchType = type;
    }

    /**
     * Page 0 means no search has produced data, so only a toast appears. Otherwise the dialog is
     * kept in saveLoadDialog and a name prompt opens, prefilled with the count of saved searches.
     */
    public void saveAddresses(int matchCount, MemoryToolsSaveLoad dialog) {
        saveLoadDialog = dialog;
        if (bodyAnimator.getDisplayedChild() != 0) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
            View view = View.inflate(getContext(), R.layout.add_address_edit,
                    null);
            final EditText saveInput = (EditText) view
                    .findViewById(R.id.main_input);
            saveInput.setBackgroundResource(R.drawable.edit_text);
            saveInput.setTextColor(getContext().getResources().getColor(
                    R.color.cncolor));
            // Clearing the background here overrides the edit_text background set just above.
            saveInput.setBackgroundResource(0);
            int num = savedSearchNames == null ? 0 : savedSearchNames.size();
            saveInput.setText(getContext().getString(R.string.search_list_num,
                    num));
            builder.setCancelable(true).setTitle(R.string.save_search).setView(view);
            InputDialogListener saveListener = new InputDialogListener(this,
                    saveInput);
            // Above 100000 results the prompt offers only the enter button, with no back button.
            if (resultCount > 100000) {
                builder.setPositiveButton(R.string.enter, saveListener);
            } else {
                builder.setPositiveButton(android.R.string.ok, saveListener).setNegativeButton(R.string.back,
                        null);
            }
            builder.show();
        } else {
            CustomToast.makeShortText(getContext(), R.string.msg_no_data_to_save)
                    .show();
        }
    }

    /**
     * The address has to pass the same numeric check as other inputs before the engine stores the
     * item.
     */
    public void addMemoryItem(final String name,
                              String address, String value, Boolean flag) {
        if (!isInvalidInput(address)) {
            engine.sendSaveValueCommand(name, address, value, flag, null);
        }
    }

    public void setChangeListener(ResultHandleListener listener) {
        changeListener = listener;
    }

    // 回调
    public void setDataListener(OnListChangeListener listener) {
        dataListener = listener;
    }

    public void editMatchedItem(SearchEntry item) {
        new MatchedItemEditDialog(getContext(), item).show();
    }

    /**
     * The title is formatted with the entry's name. The menu listener receives the entry and its
     * row position.
     */
    public void showEditMenu(final SearchEntry item,
                             int position) {
        final AlertDialogBuilder itemDialog = new AlertDialogBuilder(
                getContext());
        itemDialog.setCancelable(true).setTitle(
                getContext().getString(R.string.EditMemoryAddress, item.name));
        itemDialog.setItemsById(R.array.array_edit_list,
                new ItemMenuClickListener(this, item, position)).show();
    }

    /**
     * Acts only on a real change: turning it on pauses the game, and turning it off resumes
     * it.
     */
    public void setAutoPause(boolean paused) {
        if (autoPause != paused) {
            autoPause = paused;
            if (autoPause) {
                pauseGame();
            } else {
                resumeGame();
            }
        }
    }

    /**
     * Always returns true, so prepareShow's early false return is never taken.
     */
    public boolean checkName(String address) {
        return true;
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise it switches to the input page with a
     * matching hint, or the plain page for fuzzy. No engine command is sent, and an unknown mode
     * is stored without a page change.
     */
    public void setSearchMode(int mode) {
        if (searchMode == mode) {
            return;
        }
        switch (mode) {
            case 0:
            case 3:
                bodyAnimator.setDisplayedChild(0);
                mainInput.setHint(R.string.textfiled_hit_search);
                break;
            case 1:
                bodyAnimator.setDisplayedChild(0);
                mainInput.setHint(R.string.textfiled_hit_union);
                break;
            case 2:
                showPlainPage();
                break;
        }
        searchMode = mode;

    }

    /**
     * A change to the current game's package triggers the full reset with re-attach. Other
     * packages are ignored.
     */
    public void onPackageChanged(String packageName) {
        if (packageName.equals(gameInfo.packageName))
            resetSearchView(true);
    }

    // Called by WhiteList when the online check adds a package: the current game turns read-only.
    public void onWhiteListAdded(String packageName) {
        if (packageName.equals(gameInfo.packageName))
            resetSearchView(false);
    }

    protected boolean prepareShow() {
        AppItem info = new AppItem();
        // A fresh AppItem is filled for the foreground app on each show and compared with gameInfo
        // by pid.
        AppProcessHelper.fillForegroundAppInfo(getContext(), info);
        if (!checkName(info.packageName)) {
            return false;
        } else {
            // The first super.show() runs onCreate, which creates gameInfo and binds the views.
            // The pid comparison below depends on that, so this call must come before it.
            if (gameInfo == null) {
                super.show();
            }
            // A different pid is treated as a new target. Saved search names are dropped,
            // the label is updated, the search view is reset with re-attach, and the message view
            // is reloaded. Otherwise, a stale "searching" page that is no longer pending is
            // replaced by the current mode's page.
            if (info.pid != gameInfo.pid) {
                if (savedSearchNames != null) {
                    savedSearchNames.clear();
                }
                gameInfo.copyFrom(info);
                // A pid of 0 or less shows the app's own name instead of a game label.
                if (gameInfo.pid > 0) {
                    gameLabel.setText(gameInfo.label);
                } else {
                    gameLabel.setText(R.string.app_name);
                }
                resetSearchView(true);
                // 加载我们的信息
                messageView.load(info.packageName, hasTarget);
            } else if (bodyAnimator.getDisplayedChild() == 3 && !searchPending) {
                refreshCurrentMode();
            }
            // Auto pause is applied every time the dialog is shown, not only when the target
            // changes.
            if (autoPause) {
                pauseGame();
            }
            return true;
        }
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * The address is kept for showMemoryList to pass to MemoryViewDialog. The engine is asked to
     * dump that address.
     */
    public void setHighlightAddress(String address) {
        highlightAddress = address;
        engine.sendDumpCommand(address);
    }

    public int getSearchMode() {
        return searchMode;
    }

    // 保存文件
    public void saveSearch(String name) {
        // An empty or null name only shows a toast.
        if (TextUtils.isEmpty(name)) {
            CustomToast.makeShortText(getContext(), R.string.msg_no_save_name)
                    .show();
        } else {
            if (savedSearchNames == null) {
                savedSearchNames = new ArrayList<String>();
            }
            // A duplicate name gets "-1" appended once. Saving "gold" twice gives "gold-1", and a
            // third "gold" again maps to "gold-1" and reuses that file path.
            if (savedSearchNames.contains(name)) {
                name = new StringBuilder(name).append("-1").toString();
            }
            String filePath = AppInfoHelper.getCacheFile(getContext(),
                    String.valueOf(name.hashCode()));
            if (!savedSearchNames.contains(name)) {
                savedSearchNames.add(name);
            }
            engine.sendSaveCommand(filePath);
        }
    }

    public void showIfHidden() {
        // mainLayout is null before the first onCreate, so the first call always goes through
        // show().
        if (mainLayout == null || !mainLayout.isShown()) {
            show();
        }
    }

    // 加载文件
    public void loadSearch(String filename) {
        // Uses the same hashCode file mapping as saveSearch. filename must not be null.
        String filePath = AppInfoHelper.getCacheFile(getContext(),
                String.valueOf(filename.hashCode()));
        Logger.log("load match:" + filePath);
        engine.sendLoadCommand(filePath);
    }

    /**
     * minimize and expand both hide the dialog. minimize shows the floating icon and expand hides
     * it.
     */
    public void minimize() {
        flowIconView.setVisibility(View.VISIBLE);
        hide();
    }

    public void expand() {
        flowIconView.setVisibility(View.GONE);
        hide();
    }

    public void cancelSearch() {
        engine.sendQuitCommand();
    }

    /**
     * Deletes each saved file and then empties the list. Nothing happens before the first save.
     */
    public void clearSaveFiles() {
        if (savedSearchNames != null) {
            for (String name : savedSearchNames) {
                deleteSaveFile(name);
            }
            savedSearchNames.clear();
        }
    }

    /**
     * Returns the live list, which is null until saveSearch first creates it.
     */
    public List<String> getSavedNames() {
        return savedSearchNames;
    }

    public FloatingIconView getFlowIconView() {
        return flowIconView;
    }

    @Override
    public void hide() {
        // The game is resumed before hiding, and only when it is paused and autoHide is on.
        if (gamePaused && autoHide) {
            resumeGame();
        }
        super.hide();
        // The floating icon takes its transparency from a separate setting. Its image marks
        // whether the speed dash has been adjusted.
        int transparency = PrefsHelper.getPrefs(getContext()).getInt(
                "3.0setting_flowtrans", 0);
        flowIconView.setAlpha(transparency);
        if (!speedDash.isSpeedAdjusted()) {
            flowIconView.setImageResource(R.drawable.ic_flowicon);
        } else {
            flowIconView.setImageResource(R.drawable.ic_flowicon_speed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE_SYSTEM_ALERT lets the dialog float over other apps. This window type needs the
        // SYSTEM_ALERT_WINDOW permission.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Settings reach the engine before the views are built. Later, bindViews must follow
        // setContentView.
        loadSettings();
        setContentView(R.layout.main_view);
        bindViews();

        setCanceledOnTouchOutside(false);
        // Engine results come back through SearchCallback. gameInfo is created after that, and
        // prepareShow depends on it existing once its first super.show() returns.
        engine.setListener(new SearchCallback(this));
        gameInfo = new AppItem();
        SbDialogCacheManager.addDialog(this);
        // Until the intro flag is set, a guide image covers the window and the main layout stays
        // hidden. IntroDismissListener handles the click on that image.
        boolean isOld = PrefsHelper.getBoolean(getContext(),
                "3.02.6.2_intro_new.0beta", false);
        if (!isOld) {
            ImageView guideView = new ImageView(getContext());
            guideView.setImageResource(R.drawable.user_guide);
            guideView.setOnClickListener(new IntroDismissListener(this));
            getWindow().addContentView(guideView,
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the clicked row. If the row is now unchecked while select-all is ticked, the box is
     * cleared silently. Otherwise, once every row is checked, select-all is ticked normally, which
     * does notify its listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long value) {
        matchAdapter.toggleChecked(position, view);
        CheckedTextView box = (CheckedTextView) view
                .findViewById(R.id.checked_box);
        if (!box.isChecked() && selectAllBox.isChecked()) {
            // Uncheck "select all" without notifying its listener
            try {
                // The superclass of CheckBox is CompoundButton. While its mBroadcasting field is
                // true, setChecked skips notifying listeners, so SwitchChangeListener does not
                // uncheck every row. If reflection fails the trace is printed and the box stays
                // ticked.
                Class<?> superClass = selectAllBox.getClass().getSuperclass();
                Field broadcast = superClass
                        .getDeclaredField("mBroadcasting");
                broadcast.setAccessible(true);
                broadcast.setBoolean(selectAllBox, true);
                selectAllBox.setChecked(false);
                broadcast.setBoolean(selectAllBox, false);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (matchAdapter.allChecked()) {
            selectAllBox.setChecked(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The game is resumed on every stop, whatever autoHide says.
        resumeGame();
        // getKeyDispatcherState is non-null only while the icon is attached to a window, so the
        // icon is shown only in that case.
        if (flowIconView.getKeyDispatcherState() != null) {
            flowIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Every show passes through prepareShow first. The floating icon is hidden only after the
        // dialog has actually shown.
        if (prepareShow()) {
            super.show();
            flowIconView.setVisibility(View.GONE);
        }
    }
}
