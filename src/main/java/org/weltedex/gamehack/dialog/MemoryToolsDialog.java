/*
 * Builds a cancelable dialog whose four radio-button tabs switch a ViewAnimator between save/load,
 * offset-calculation, address-calculation and add-address panels. The constructors only create the
 * dialog and inflate its layout. show() must run before any click or fillUpAddrs call, because it
 * creates the four panel helpers and injects views into this object and each helper. A tab click
 * checks that tab and flips the animator, and any other click goes to the helper behind the shown
 * child. An optional SearchEntry prefills the two calculation panels, and an optional
 * MenuToolsDialog is passed on to the save/load helper.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ViewAnimator;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.inject.Injector;

public class MemoryToolsDialog implements View.OnClickListener {

	/**
	 * Child indices in the ViewAnimator. They must match the child order in memorytools_view, and
	 * onClick's default branch relies on the same order.
	 */
	private static final int SAVELOAD = 0;
	private static final int CALCOFFSET = 1;
	private static final int CALCADDRESS = 2;
	private static final int ADDADDRESS = 3;

	private Context mContext;
	private CustomAlertDialog mDialog;

	@InjectView(id = R.id.tabSaveLoad, clickMethod = "onClick")
	private RadioButton mTabSaveLoad;
	@InjectView(id = R.id.tabCalcOffset, clickMethod = "onClick")
	private RadioButton mTabCalcOffset;
	@InjectView(id = R.id.tabCalcAddress, clickMethod = "onClick")
	private RadioButton mTabCalcAddress;
	@InjectView(id = R.id.tabAddAddress, clickMethod = "onClick")
	private RadioButton mTabAddAddress;

	@InjectView(id = R.id.memorytools_viewanimator)
	private ViewAnimator mViewAnimator;

	private MemoryToolsSaveLoad mSaveLoad;
	private MemoryToolsCalcOffset mCalcOffset;
	private MemoryToolsCalcAddress mCalcAddress;
	private MemoryToolsAddAddress mAddAddress;

	@InjectView(id = R.id.back, clickMethod = "onClick")
	private View mBackBtn;

	private SearchEntry mValue;

	private MenuToolsDialog mToolsDialog;
	/**
	 * Stays -1 until setPosition is called; this class only stores it for callers.
	 */
	private int mAtPosition = -1;

	public MemoryToolsDialog(Context context) {
		mContext = context;
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setCancelable(true);
		// The title icon works as a close button and cancels the dialog, just as the back view
		// does.
		builder.setIcon(R.drawable.back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.cancel();
			}
		});
		mDialog = builder.create();
		// Inflated with no parent; its views are bound later, when show() injects against mDialog.
		View mRootLayout = View.inflate(mContext, R.layout.memorytools_view,
				null);
		mDialog.setView(mRootLayout);

	}

	/**
	 * Keeps the entry so that show() can prefill the offset and address calculators with it and an
	 * empty symbol.
	 */
	public MemoryToolsDialog(Context context, SearchEntry value) {
		this(context);
		this.mValue = value;
	}

	public MemoryToolsDialog(Context context, MenuToolsDialog dialog) {
		this(context);
		this.mToolsDialog = dialog;
	}

	/**
	 * Checks the tab and shows the animator child at pos, so pos must be one of the index
	 * constants above.
	 */
	private void oncheckChange(RadioButton button, int pos) {
		button.setChecked(true);
		mViewAnimator.setDisplayedChild(pos);
	}

	/**
	 * Needs show() to have run first, since the three helpers it updates are created there; the
	 * save/load panel is not touched.
	 */
	public void fillUpAddrs(SearchEntry address, String symbol) {
		mCalcOffset.fillUpAddrs(address, symbol);
		mCalcAddress.fillUpAddrs(address, symbol);
		mAddAddress.fillUpAddrs(address, symbol);
	}

	public int getPosition() {
		return mAtPosition;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tabSaveLoad:
			oncheckChange(mTabSaveLoad, SAVELOAD);
			// Reloads the saved-name list each time this tab is opened.
			mSaveLoad.onRefresh(SbDialogCacheManager.getMainDialog()
					.getSavedNames());
			break;
		case R.id.tabCalcOffset:
			oncheckChange(mTabCalcOffset, CALCOFFSET);
			break;
		case R.id.tabCalcAddress:
			oncheckChange(mTabCalcAddress, CALCADDRESS);
			break;
		case R.id.tabAddAddress:
			oncheckChange(mTabAddAddress, ADDADDRESS);
			break;
		case R.id.back:
			mDialog.cancel();
			break;
		// Any other id goes to the helper of the displayed panel; for example, with child 1 shown,
		// mCalcOffset.onClick receives the click.
		default:
			int selected = mViewAnimator.getDisplayedChild();
			if (selected == SAVELOAD) {
				mSaveLoad.onClick(view);
			} else if (selected == CALCOFFSET) {
				mCalcOffset.onClick(view);
			} else if (selected == CALCADDRESS) {
				mCalcAddress.onClick(view);
			} else if (selected == ADDADDRESS) {
				mAddAddress.onClick(view);
			}
			break;
		}
	}

	public void setPosition(int pos) {
		this.mAtPosition = pos;
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
			// The dialog is shown first so that its content views exist when the injector looks
			// them up.
			mSaveLoad = new MemoryToolsSaveLoad(mContext, this, mToolsDialog);
			mCalcOffset = new MemoryToolsCalcOffset(mContext);
			mCalcAddress = new MemoryToolsCalcAddress(mContext);
			mAddAddress = new MemoryToolsAddAddress(mContext);
			// Each injectHost binds the annotated fields and click handlers of one object against
			// the dialog's views.
			Injector.getInstance().injectHost(this, mDialog);
			Injector.getInstance().injectHost(mSaveLoad, mDialog);
			Injector.getInstance().injectHost(mCalcOffset, mDialog);
			Injector.getInstance().injectHost(mCalcAddress, mDialog);
			Injector.getInstance().injectHost(mAddAddress, mDialog);

			// Only the save/load and add-address panels need init; the calculators are filled only
			// when an entry was supplied.
			mSaveLoad.init();
			mAddAddress.init();
			if (mValue != null) {
				mCalcOffset.fillUpAddrs(mValue, "");
				mCalcAddress.fillUpAddrs(mValue, "");
			}
		}
	}
}
