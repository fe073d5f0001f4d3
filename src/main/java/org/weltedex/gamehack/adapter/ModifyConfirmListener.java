/*
 * Positive-button handler of the "game is running" warning from onModifyClick. Confirming starts
 * runModification for the captured package, using the context captured when the warning was built.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.content.DialogInterface;

class ModifyConfirmListener implements
		DialogInterface.OnClickListener {

	private final String packageName;
	private final Context context;
	final OneKeyModifAdapter owner;

	ModifyConfirmListener(OneKeyModifAdapter owner, Context context, String packageName) {
		this.owner = owner;
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.runModification(context, packageName);
	}

}
