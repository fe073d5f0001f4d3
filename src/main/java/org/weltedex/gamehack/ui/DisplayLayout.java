/*
 * LinearLayout subclass with a single highlight color, parsed once from a hex string when the
 * class loads.
 */
package org.weltedex.gamehack.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DisplayLayout extends LinearLayout {
	private static final int highlightColor = Color.parseColor("#09afae");
	
	 /**
	  * Only the XML-inflation constructor exists, so code creating this layout must pass an
	  * AttributeSet.
	  */
	 public DisplayLayout(Context context, AttributeSet attrs) {
		    super(context, attrs);
	 }
}
