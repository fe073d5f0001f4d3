/*
 * Collects dialog settings into one DialogParams built around a themed context, then create builds
 * a CustomAlertDialog, copies those settings into its mAlert and adds the cancel, dismiss and key
 * listeners. Each setter writes one or more params fields and returns the builder, so calls chain
 * and the last call wins for any field. The resource-id setters resolve text through the themed
 * context at the moment they are called. show is simply create followed by showing the dialog, and
 * because params is kept, calling create again builds another dialog from the same settings.
 */
package org.weltedex.gamehack;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

import org.weltedex.gamehack.dialog2.DialogParams;

public class AlertDialogBuilder {
	/**
	 * Mutable holder filled by the setters and read only in create; it lives as long as the
	 * builder.
	 */
	private final DialogParams params;

	public AlertDialogBuilder(Context context) {
		// Falls back to the app's alertDialog style as the theme.
		this(context, R.style.alertDialog);
	}

	public AlertDialogBuilder(Context context, int theme) {
		// Wrapping the context here means every later getText or getTextArray call, and the dialog
		// itself, see the chosen theme.
		this.params = new DialogParams(new ContextThemeWrapper(
				context, theme));
	}

	/**
	 * Puts the top button back to the back-arrow drawable with no listener, undoing a previous
	 * setIcon.
	 */
	public AlertDialogBuilder resetIcon() {
		this.params.topButtonId = R.drawable.ic_back;
		this.params.topButtonListener = null;
		return this;
	}

	public AlertDialogBuilder setTitle(int id) {
		this.params.title = this.params.context.getText(id);
		return this;
	}

	/**
	 * Marks the list as single-choice; setItems and setItemsById leave isSingleChoice and
	 * checkedItem untouched, so a single-choice call earlier in the chain stays in effect.
	 */
	public AlertDialogBuilder setSingleChoiceItems(int itemsId,
			int checkedItem, DialogInterface.OnClickListener listener) {
		this.params.items = this.params.context.getResources()
				.getTextArray(itemsId);
		this.params.itemClickListener = listener;
		this.params.checkedItem = checkedItem;
		this.params.isSingleChoice = true;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		this.params.positiveText = this.params.context.getText(textId);
		this.params.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.params.cancelListener = listener;
		return this;
	}

	public AlertDialogBuilder setOkButton(
			DialogInterface.OnClickListener listener) {
		return setPositiveButton(android.R.string.ok, listener);
	}

	public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.params.dismissListener = listener;
		return this;
	}

	/**
	 * Clears viewSpacingSpecified so the custom view gets no explicit spacing from params.
	 */
	public AlertDialogBuilder setView(View view) {
		this.params.customView = view;
		this.params.viewSpacingSpecified = false;
		return this;
	}

	/**
	 * Shares itemClickListener with the item setters, so whichever of them runs last supplies the
	 * click listener.
	 */
	public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
			this.params.adapter = adapter;
			this.params.itemClickListener = listener;
			return this;
	}

	public AlertDialogBuilder setTitle(CharSequence text) {
		this.params.title = text;
		return this;
	}

	/**
	 * Stored as dialogEnabled, which create uses both for back-key cancel and for touch-outside
	 * cancel.
	 */
	public AlertDialogBuilder setCancelable(boolean flag) {
		this.params.dialogEnabled = flag;
		return this;
	}

	public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener listener) {
		this.params.items = items;
		this.params.itemClickListener = listener;
		this.params.checkedItem = checkedItem;
		this.params.isSingleChoice = true;
		return this;
	}

	public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		this.params.items = items;
		this.params.itemClickListener = listener;
		return this;
	}

	/**
	 * Applies params to the dialog's mAlert first, then sets cancel behaviour and listeners on the
	 * dialog object.
	 */
	public CustomAlertDialog create() {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this.params.context);
		this.params.apply(alertDialog.mAlert);
		alertDialog.setCancelable(this.params.dialogEnabled);
		// Touch-outside cancel is switched on only for cancelable dialogs; when false, the
		// dialog's own default is left as it is.
		if (this.params.dialogEnabled)
			alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnCancelListener(this.params.cancelListener);
		alertDialog.setOnDismissListener(this.params.dismissListener);
		// None of this builder's setters assign keyListener, so a key listener is installed only
		// when params already holds one.
		if (this.params.keyListener != null)
			alertDialog.setOnKeyListener(this.params.keyListener);
		return alertDialog;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		this.params.message = this.params.context.getText(messageId);
		return this;
	}

	public AlertDialogBuilder setIcon(int iconId, DialogInterface.OnClickListener listener) {
		this.params.topButtonId = iconId;
		this.params.topButtonListener = listener;
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence text) {
		this.params.message = text;
		return this;
	}

	public AlertDialogBuilder setCancelButton(
			DialogInterface.OnClickListener listener) {
		return setNegativeButton(android.R.string.cancel, listener);
	}

	/**
	 * The flag is stored as isSystemAlert, not as a background setting.
	 */
	public AlertDialogBuilder setForceInverseBackground(boolean flag) {
		this.params.isSystemAlert = flag;
		return this;
	}

	public CustomAlertDialog show() {
		CustomAlertDialog alertDialog = create();
		alertDialog.show();
		return alertDialog;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		this.params.negativeText = this.params.context.getText(textId);	
		this.params.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setItemsById(int itemsId, DialogInterface.OnClickListener listener) {
		this.params.items = this.params.context.getResources().getTextArray(itemsId);
		this.params.itemClickListener = listener;
		return this;
	}
}
