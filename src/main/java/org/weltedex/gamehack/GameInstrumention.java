package org.weltedex.gamehack;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.weltedex.gamehack.service.FlowServ;

/**
 * Started by MainActivity.startInstrumentation. It starts FlowServ with the floating window shown.
 */
public class GameInstrumention extends Instrumentation {

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		Intent intent = new Intent(getTargetContext(), FlowServ.class);
		intent.putExtra("showdialog", true);
		getTargetContext().startService(intent);
	}
}
