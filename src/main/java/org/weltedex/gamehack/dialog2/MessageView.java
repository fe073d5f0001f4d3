/*
 * Badge view that shows how many game archives and tutorials are known for a package, and lists
 * them in a dialog when clicked. load reads cached data through loadGameInfo, which may also start
 * an HTTP request whose handler is given a MessageCallback. populateEntries turns the data into
 * AppEntry rows and chooses between showing the count now or posting the ticker after a delay.
 * Hiding the view or detaching it clears the list and cancels the pending ticker.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.db.GameInfoColumns;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.model2.AppEntry;
import org.weltedex.gamehack.model2.GameGuide;
import org.weltedex.gamehack.model2.Tutorial;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.PrefsHelper;

public class MessageView extends TextView {

  /**
   * Reset to -1 by clearEntries.
   */
  int shownIndex = -1;
  List<AppEntry> entries;
  private Runnable tickerTask = new MessageTicker(this);
  private String currentPackage;

  public MessageView(Context context) {
    this(context, null);
  }

  public MessageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MessageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnClickListener(new MessageClickListener(this));
  }

  final void showMessageDialog() {
    AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
    MessageAdapter adapter = new MessageAdapter(this, getContext(), 0, entries);
    builder.setTitle(R.string.mymessage).resetIcon()
        .setAdapter(adapter, new MessageItemClickListener(this, adapter))
        .setForceInverseBackground(true).show();
  }

  // Returns the cached info and refreshes it from the server when forced, missing, empty or older than half an hour.
  private final static GameGuide loadGameInfo(Context context, String packageName,
                                              JsonResponseHandler<GameGuide> callback,
                                              boolean forceUpdate) {

    // Returns null without reading the cache when the network setting is off, the package is null
    // or isNotExcluded rejects it.
    if (PrefsHelper.getBoolean(context, "3.0setting_allownetwork", true) && packageName != null &&
        AppProcessHelper.isNotExcluded(packageName)) {

      GameGuide data = GameInfoColumns.getGameModifyInfo(context, packageName);
      // The cached value is returned whether or not a request is started here.
      if (forceUpdate || data == null || data.isEmpty() || System.currentTimeMillis() - data.getTime() > 1800000L) {
        final int ver = AppInfoHelper.getVersionCode(context, packageName);
        // The query carries the package name and its installed version code; Locale.ENGLISH keeps
        // the %d digits ASCII.
        String url = String.format(Locale.ENGLISH, "http://api.service.example/API/GameAttach.ashx?p=%s&v=%d", packageName, ver);
        HttpHelper.get(url, new com.loopj.android.http.RequestParams(), new GameInfoResponseHandler(context, packageName, ver, callback));
      }
      return data;
    } else {
      return null;
    }
  }

  void populateEntries(GameGuide data, boolean delayed) {
    if(data != null && !data.isEmpty()) {
      // Reusing the list means clearing it, which also cancels any pending ticker and resets
      // shownIndex.
      if(entries == null) entries = new ArrayList<AppEntry>();
      else clearEntries();

      List<GameInfo> items = data.getArchives();
      if (items != null) {
        // Archives get count 0 and tutorials count 1, so the two kinds are told apart by count.
        // The description holds a URL and iconUrl holds a package name: archives take theirs from
        // the entry, tutorials from currentPackage.
        for (GameInfo entry : items) {
          AppEntry appEntry = new AppEntry();
          appEntry.id = entry.getArchiveId();
          appEntry.name = getContext().getString(R.string.game_modifyinfo_onekey, entry.getOption());
          appEntry.count = 0;
          appEntry.description = entry.getDownloadUrl();
          appEntry.iconUrl = entry.getPackageName();
          entries.add(appEntry);
        }
      }
      List<Tutorial> tutorials = data.getTutorials();
      if (tutorials != null) {
        for (Tutorial tutorial : tutorials) {
          AppEntry appEntry = new AppEntry();
          appEntry.id = tutorial.getTid();
          appEntry.name = tutorial.getTitle();
          appEntry.count = 1;
          appEntry.description = tutorial.getUrl();
          appEntry.iconUrl = currentPackage;
          entries.add(appEntry);
        }
      }

      if (!entries.isEmpty()) {
        // Delayed mode shows no count yet and posts tickerTask after 3 s; immediate mode shows the
        // view with the entry count, e.g. 2 archives plus 1 tutorial shows "3".
        if(delayed) {
          postDelayed(tickerTask, 3000L);
          setBackgroundResource(R.drawable.ic_msg_popup);
        } else {
          setVisibility(VISIBLE);
          setText(String.valueOf(entries .size()));
          setBackgroundResource(R.drawable.ic_msg_popup_closed);
        }
      } else {
        // setVisibility(GONE) also runs clearEntries here.
        setVisibility(GONE);
      }
    } else {
      setVisibility(GONE);
      setText("");
    }
  }

  public void clearEntries() {
    removeCallbacks(tickerTask);
    if (entries != null) entries.clear();
    shownIndex = -1;
  }

  protected void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
    // FLAG_ACTIVITY_NEW_TASK lets the start work when the view's context is not an activity; the
    // main dialog is expanded afterwards.
    SbDialogCacheManager.getMainDialog().expand();
  }

  public void load(String packageName, boolean forceUpdate) {
    // Set first because populateEntries uses it for tutorial rows.
    currentPackage = packageName;
    Context context = getContext();
    GameGuide data = loadGameInfo(context, packageName, new MessageCallback(this, GameGuide.class), forceUpdate);
    populateEntries(data, false);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearEntries();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Every GONE, including the ones populateEntries sets, empties the list and cancels the
    // ticker.
    if (visibility == GONE) clearEntries();
  }
}
