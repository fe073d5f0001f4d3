package org.weltedex.gamehack.ti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.weltedex.gamehack.R;

/**
 * Reusable Widget that consists of an image and text
 */
public class ImageTextView extends LinearLayout implements View.OnClickListener {
	private TextView nameText;
	private ImageView icon;
	
	/**
	 * Constructor for dynamically instantiated View
	 * @param context view context
	 */
	public ImageTextView(Context context) {
		super(context);
	}
	
	/**
	 * Constructor for XML instantiated View.
	 * @param context view context
	 * @param attributes view attributes
	 */
	public ImageTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	/**
	 * Initializes the View after it's inflated from XML
	 */
	@Override
	protected void onFinishInflate() {
		// Children exist only after inflation, so views built with the one-argument constructor
		// never run this, and icon and nameText stay null.
		icon = (ImageView) findViewById(R.id.rec_icon);
		nameText = (TextView) findViewById(R.id.rec_name);
		View downloadButton = findViewById(R.id.download_btn);
		
		setClickable(true);
		setFocusable(true);
		super.onFinishInflate();
		// The layout must contain download_btn, otherwise this call throws NullPointerException.
		downloadButton.setOnClickListener(this);
	}

	public void setUrl(String url) {

	}

	/**
	 * Returns the ImageView for this Widget
	 * @return ImageView for this Widget
	 */
	public ImageView getImageView() {
		return icon;
	}
	
	/**
	 * Returns the TextView for this Widget
	 * @return TextView for this Widget
	 */
	public TextView getTextView() {
		return nameText;
	}

	@Override
	public void onClick(View v) {
		
	}
}
