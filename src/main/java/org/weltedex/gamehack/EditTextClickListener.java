/*
 * Attaches the shared digit keypad to the tapped EditText and sets its action key. The modify
 * field gets action 2002 with the modify label, and the panel is placed at that field. Any other
 * field gets action 2000 with a search icon, and the panel is placed at panelLayout.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.weltedex.gamehack.dialog2.DigitPanelView;
import org.weltedex.gamehack.utils.Logger;

class EditTextClickListener implements View.OnClickListener {

	final MainDialog owner;
	private final RelativeLayout panelLayout;
	EditTextClickListener(MainDialog owner,  RelativeLayout panelLayout) {
		this.owner = owner;
		this.panelLayout = panelLayout;
	}
	
	@Override
	public void onClick(View v) {
		final DigitPanelView pane = owner.mainLayout.getKeyPanelView();
		// The cast means this listener may be set only on EditText views.
		pane.setAcceptEditText((EditText)v);
		if (v == owner.modifyInput) {
			owner.mainLayout.showPanel(v);
			pane.setActionText(2002, owner.getContext().getString(R.string.modify));
		} else {
			owner.mainLayout.showPanel(panelLayout);
			pane.setActionIcon(2000, R.drawable.ic_key_search);
		}
		Logger.log("onClick " + v.toString());
	}

}
