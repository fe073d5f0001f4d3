/*
 * Receives a parsed list of GameInfo records from a JSON reply and stores each one through
 * ModificationColumns, using the context given at construction.
 */
package org.weltedex.gamehack;

import android.content.Context;

import java.util.List;

import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.db.ModificationColumns;
import org.weltedex.gamehack.network.JsonResponseHandler;

class ModificationSyncHandler extends JsonResponseHandler<GameInfo> {

	private final Context context;

	ModificationSyncHandler(Class clazz, Context context) {
		super(clazz);
		this.context = context;
	}

	@Override
	public void onSuccess(final List<GameInfo> result) {
		// An empty list stores nothing; records are saved in list order.
		for (GameInfo gameInfo : result) {
			ModificationColumns.saveGameInfo(context, gameInfo);
		}
	}

}
