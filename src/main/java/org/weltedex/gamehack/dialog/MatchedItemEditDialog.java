/*
 * Edits one SearchEntry's value as a chosen data type. The constructor calls splitValue(":") on
 * the entry and builds an OK/cancel dialog. show() injects the views, attaches listeners, lets the
 * entry's valueType choose and limit the type radios, and fills the text box from the entry's
 * field for the checked type. On OK the type, the typed value and two save boxes decide the path:
 * with neither box checked the value goes straight to RootShell, otherwise to the main dialog's
 * addMemoryItem. The optional listener is told either way.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.inject.Injector;

public class MatchedItemEditDialog {

	/**
	 * Null until show() calls injectHost, so the OK handler and the listeners below rely on show()
	 * having run.
	 */
	@InjectView(id = R.id.radio_data_type) RadioGroup mRadioDataType;
	@InjectView(id = R.id.radio_dw) private RadioButton mRadioDW;
	@InjectView(id = R.id.radio_word) private RadioButton mRadioWord;
	@InjectView(id = R.id.radio_float) private RadioButton mRadioFloat;
	@InjectView(id = R.id.radio_byte) private RadioButton mRadioByte;
	@InjectView(id = R.id.editText_value) EditText mEditText;

	/**
	 * Check boxes that mOnSingleSelectionChangeListener keeps exclusive; with both unchecked, OK
	 * sends the value straight to RootShell.
	 */
	@InjectView(id = R.id.radio_save) CheckBox mRadioSave;
	@InjectView(id = R.id.radio_saveandlock) CheckBox mRadioSaveAndOp;
	@InjectView(id = R.id.byte_text) TextView mbyteText;

	private AlertDialogBuilder mBuilder;
	private CustomAlertDialog mDialog;
	Context mContext;
	/**
	 * The entry being edited. Its name is passed on as the address, and enabled holds its saved
	 * state as TRUE, FALSE or null.
	 */
	SearchEntry mMatchedValue;

	OnModifyListener mOnModifyListener;

	public MatchedItemEditDialog(Context context, SearchEntry matchedValue) {
		mContext = context;
		mMatchedValue = matchedValue;
		mMatchedValue.splitValue(":");
		mBuilder = new AlertDialogBuilder(mContext);
		mBuilder.setForceInverseBackground(true);
		mBuilder
				.setTitle(mContext
						.getString(R.string.addr_title, mMatchedValue.name));
		mBuilder.setNegativeButton(R.string.action_cancel, null);
		mBuilder.setPositiveButton(R.string.action_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dataType stays null when no type radio is checked and is passed on as
						// null.
						String dataType = null;

						switch (mRadioDataType.getCheckedRadioButtonId()) {
							case R.id.radio_dw :
								dataType = "dword";
								break;
							case R.id.radio_word :
								dataType = "word";
								break;
							case R.id.radio_float :
								dataType = "float";
								break;
							case R.id.radio_byte :
								dataType = "byte";
								break;
							default :
								break;
						}

						String value = mEditText.getText().toString();
						// TRUE when save-and-lock is checked, FALSE when only save is, and null
						// when neither is; show() reads this back to restore the boxes for the
						// same entry.
						mMatchedValue.enabled = mRadioSaveAndOp.isChecked()
								? Boolean.TRUE
								: (mRadioSave.isChecked() ? Boolean.FALSE : null);

						if (!mRadioSaveAndOp.isChecked()
								&& !mRadioSave.isChecked()) {
							RootShell.getInstance().sendSetValueCommand(
									mMatchedValue.name, value, dataType);
						}
						else {
							// Either save box routes here, with the enabled value just computed
							// telling save from save-and-lock.
							SbDialogCacheManager.getMainDialog().addMemoryItem(
									mMatchedValue.name, value, dataType,
									mMatchedValue.enabled);
						}

						// op reports only whether save-and-lock was checked, not plain save.
						if (mOnModifyListener != null) {
							mOnModifyListener.onModify(mMatchedValue.name,
									value, dataType, mRadioSaveAndOp
											.isChecked());
						}

					}
				});

		mDialog = mBuilder.create();
		View view = View.inflate(mContext, R.layout.item_edit_layout2, null);
		mDialog.setView(view);
	}

	/**
	 * Each case-insensitive type code checks a default radio through performClick, which fires
	 * mRadioCheckedChangeListener, and greys out the rest. For example, "DF" checks dword and
	 * disables byte and word, leaving float selectable. "DWBF" disables nothing, and an unknown
	 * code leaves every radio unchanged.
	 */
	private void hideUnsupportedRadio(String type) {
		if ("DWBF".equalsIgnoreCase(type)) {
			mRadioDW.performClick();
		}
		else if ("DF".equalsIgnoreCase(type)) {
			mRadioDW.performClick();
			disable(mRadioByte);
			disable(mRadioWord);
		}
		else if ("WB".equalsIgnoreCase(type)) {
			mRadioWord.performClick();
			disable(mRadioDW);
			disable(mRadioFloat);
		}
		else if ("D".equalsIgnoreCase(type)) {
			mRadioDW.performClick();
			disable(mRadioFloat);
			disable(mRadioByte);
			disable(mRadioWord);
		}
		else if ("F".equalsIgnoreCase(type)) {
			mRadioFloat.performClick();
			disable(mRadioDW);
			disable(mRadioByte);
			disable(mRadioWord);
		}
		else if ("B".equalsIgnoreCase(type)) {
			mRadioByte.performClick();
			disable(mRadioDW);
			disable(mRadioFloat);
			disable(mRadioWord);

		}
		else if ("W".equalsIgnoreCase(type)) {
			mRadioWord.performClick();
			disable(mRadioDW);
			disable(mRadioFloat);
			disable(mRadioByte);
		}
		else if ("DW".equalsIgnoreCase(type)) {
			mRadioDW.performClick();
			disable(mRadioWord);
			disable(mRadioFloat);
			disable(mRadioByte);

		}

	}

	/**
	 * Applies the radiobutton_enabled_bg and radiobutton_enabled_text colors and stops the button
	 * from taking clicks. Nothing in this dialog re-enables it.
	 */
	private void disable(RadioButton radioButton) {
		radioButton.setBackgroundColor(mContext.getResources().getColor(
				R.color.radiobutton_enabled_bg));
		radioButton.setTextColor(mContext.getResources().getColor(
				R.color.radiobutton_enabled_text));
		radioButton.setEnabled(false);
	}

	/**
	 * Each box sets the other to its opposite, so once either is checked exactly one stays
	 * checked. Unchecking save checks save-and-lock, whose own callback then sets save to false.
	 * Save is already false, so nothing further fires.
	 */
	private CompoundButton.OnCheckedChangeListener mOnSingleSelectionChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			buttonView.setTextColor(checked ? mContext.getResources()
					.getColor(R.color.white) : mContext.getResources()
					.getColor(R.color.setting_text_color));
			switch (buttonView.getId()) {
				case R.id.radio_save :
					mRadioSaveAndOp.setChecked(!checked);
					break;
				case R.id.radio_saveandlock :
					mRadioSave.setChecked(!checked);
					break;

			}
		}
	};

	/**
	 * Unchecking only recolors the button. Checking one refills the text box from the entry's
	 * field for that type and sets the matching tip, with the dword tip as the starting value.
	 */
	private CompoundButton.OnCheckedChangeListener mRadioCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			buttonView.setTextColor(checked ? mContext.getResources()
					.getColor(R.color.white) : mContext.getResources()
					.getColor(R.color.setting_text_color));
			if (checked) {
				int tipsId = R.string.data_dw_tip;
				switch (buttonView.getId()) {
					case R.id.radio_dw :
						mEditText.setText(mMatchedValue.dwordAddress);
						tipsId = R.string.data_dw_tip;
						break;
					case R.id.radio_word :
						mEditText.setText(mMatchedValue.wordAddress);
						tipsId = R.string.data_word_tip;
						break;
					case R.id.radio_float :
						mEditText.setText(mMatchedValue.floatAddress);
						tipsId = R.string.data_float_tip;
						break;
					case R.id.radio_byte :
						mEditText.setText(mMatchedValue.byteAddress);
						tipsId = R.string.data_byte_tip;
						break;
				}
				mbyteText.setText(tipsId);
			}
		}
	};

	/**
	 * Replaces and splits the entry again, but the title set in the constructor still names the
	 * first entry.
	 */
	public void setMatchedValue(SearchEntry matchedValue) {
		mMatchedValue = matchedValue;
		mMatchedValue.splitValue(":");
	}

	public void setOnModifyListener(OnModifyListener onModifyListener) {
		mOnModifyListener = onModifyListener;
	}

	public void show() {
		mDialog.show();
		Injector.getInstance().injectHost(this, mDialog);

		mRadioDW.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mRadioWord.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mRadioFloat.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mRadioByte.setOnCheckedChangeListener(mRadioCheckedChangeListener);

		mRadioSave.setOnCheckedChangeListener(mOnSingleSelectionChangeListener);
		mRadioSaveAndOp
				.setOnCheckedChangeListener(mOnSingleSelectionChangeListener);
		// This must follow the listener setup, because its performClick depends on
		// mRadioCheckedChangeListener to fill the box. The chain below then fills it again from
		// whichever radio ended up checked.
		hideUnsupportedRadio(mMatchedValue.valueType);
		if (mRadioByte.isChecked()) {
			mEditText.setText(mMatchedValue.byteAddress);
		}
		else if (mRadioDW.isChecked()) {
			mEditText.setText(mMatchedValue.dwordAddress);
		}
		else if (mRadioWord.isChecked()) {
			mEditText.setText(mMatchedValue.wordAddress);
		}
		else if (mRadioFloat.isChecked()) {
			mEditText.setText(mMatchedValue.floatAddress);
		}
		// Text longer than 22 characters hides the tip line.
		if (mEditText.getText().length() > 22) {
			mbyteText.setVisibility(View.GONE);
		}

		// TRUE checks save-and-lock and FALSE checks save, while null leaves both unchecked. The
		// exclusivity listener is already attached, so the other box stays clear.
		if (mMatchedValue.enabled != null) {
			if (mMatchedValue.enabled) {
				mRadioSaveAndOp.setChecked(true);
			}
			else {
				mRadioSave.setChecked(true);
			}
		}
	}

	/**
	 * Called after OK with the entry's name, the typed value, the data type (possibly null) and
	 * whether save-and-lock was checked.
	 */
	public interface OnModifyListener {
		public void onModify(String address, String value, String type,
				boolean op);
	}

}
