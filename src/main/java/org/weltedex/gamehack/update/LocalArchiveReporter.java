package org.weltedex.gamehack.update;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.db.ModificationColumns;
import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.network.JsonResponseHandler;

/**
 * Sends the installed user apps ("p:pkg,v:code^...") to the archive service and stores the game
 * archives it answers with in table gameInfo. Runs on UpdateCheckTask's plain thread, so the
 * answer is handled in sync mode there. A stored answer writes "schedule_time", which
 * UpdateManager.scheduleUpdateCheck reads for its one-hour interval; force (on Wi-Fi) only skips
 * that interval, which the caller has already done.
 */
public final class LocalArchiveReporter {

	public static void reportInstalledPackages(final Context context, boolean force) {
		String summary = AppProcessHelper.getInstalledAppsSummary(context);
		if (summary.length() == 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("info", summary.substring(0, summary.length() - 1));
		params.put("type", "6");
		params.put("arcType", "1");
		HttpHelper.getWithSyncMode("http://api.updates.example/API/GameArchiveNew.ashx", params,
				new JsonResponseHandler<GameInfo>(GameInfo.class) {
					@Override
					public void onSuccess(List<GameInfo> list) {
						for (GameInfo gameInfo : list) {
							ModificationColumns.saveGameInfo(context, gameInfo);
						}
						context.getSharedPreferences("3.0sb_hacker", Context.MODE_PRIVATE).edit()
								.putLong("schedule_time", System.currentTimeMillis()).commit();
					}
				}, true);
	}
}
