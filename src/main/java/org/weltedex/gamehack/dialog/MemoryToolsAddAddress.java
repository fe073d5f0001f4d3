/*
 * Lets the user type a memory address, shows the value read at it as they type, and saves the
 * address to the saved list. Views are supplied through InjectView. init must run after injection
 * so that the text listener is attached to the address field. Each edit calls
 * RootShell.readAddress. The arrow button asks the shell for the saved list and shows it in a
 * picker whose choice fills both fields. The save button sends the add command for the typed
 * address.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.ResultHandleListener;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.adapter.MemoryActionListener;
import org.weltedex.gamehack.adapter.MemorySearchAdapter;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.utils.ErrorTips;
import org.weltedex.gamehack.utils.Logger;

public class MemoryToolsAddAddress implements TextWatcher, View.OnClickListener {
    @InjectView(id = R.id.edit_input_address, clickMethod = "onClick") EditText mAddress;
    
    @InjectView(id = R.id.save_btn, clickMethod = "onClick")
    private View mSaveBtn;
    
    @InjectView(id = R.id.select_address, clickMethod = "onClick")
    private ImageView mArrow;
    
    @InjectView(id = R.id.addaddress_address_value)
    TextView mValue;
    

    Context mContext;
    
    private MainDialog mMainDialog;
   
    /**
     * The main dialog is taken once from SbDialogCacheManager; when it is null the arrow button
     * does nothing, because getSavedAddrs checks it first.
     */
    public MemoryToolsAddAddress(Context context) {
        mContext = context;
        mMainDialog = SbDialogCacheManager.getMainDialog();
    }

    public void init() {
        mAddress.addTextChangedListener(this);
    }
    
    /**
     * Only the entry's name goes into the address field. Once init has attached the listener, that
     * setText also fires onTextChanged, so the value field is refreshed by a fresh read.
     */
    public void fillUpAddrs(SearchEntry result, String offsetAddress) {
        if(mAddress == null || result == null) {
            return;
        }
            mAddress.setText(result.name);
    }
    
 
    
    
    /** 地址改变时 查询地址的值 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s == null) {
            return;
        }
        // This runs on every edit, so each keystroke issues one read and a partial address such as
        // "1a" is looked up exactly as typed.
        String address = s.toString();
        SearchEntry matchedValue = RootShell.getInstance().readAddress(address);
        
        // With no match the value text is cleared back to its hint, which also makes saveAddress
        // refuse to save until a readable address is entered.
        if(matchedValue == null) {
            mValue.setHint(R.string.input_addrress_hint);
            mValue.setText("");
        } else {
            Logger.logInfo("matchedValue.massValue" + matchedValue.value);
            // Entries whose valueType is F show floatAddress in place of value.
            if(matchedValue.valueType=="F"){
                mValue.setText(matchedValue.floatAddress);
            }else{
                mValue.setText(matchedValue.value);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * Saving needs a non-empty address and a non-empty value field. The value field is empty when
     * the last read found nothing, so an unreadable address gets a toast instead of the add
     * command. Only the address text is sent, and the success toast follows the send directly.
     */
    private void saveAddress() {
        String str = mAddress.getText().toString();
        String addressvalue = mValue.getText().toString();
        if(str == null || str.length() <= 0) {
            ErrorTips.showError(mAddress,mContext.getString(R.string.invalidaddress));
            return;
        }
        if(addressvalue == null || addressvalue.length() <= 0) {
            CustomToast.makeShortText(mContext, R.string.msg_addressvalue).show();
            return;
        } else {
            RootShell.getInstance().sendAddCommand(str);
            CustomToast.makeShortText(mContext, R.string.addSuccess).show();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Clicks from other injected views, such as the address field, match no case and are
        // ignored.
        int id = v.getId();
        switch(id) {
            case R.id.select_address:
                this.getSavedAddrs(4);
                break;
            case R.id.save_btn:
                saveAddress();
                break;
        }
        
    }

    /**
     * addrnum selects which fields the chosen entry fills; this class only passes 4.
     */
    private void getSavedAddrs(final int addrnum) {
        if(mMainDialog != null){ 
           // The listener is installed before sendListSavedCommand, so it is already in place to
           // receive the saved entries that command produces.
           mMainDialog.setChangeListener(new ResultHandleListener() {
                
                public boolean onHandleReturned(List<SearchEntry> list) {
                     // A missing or empty list gives a toast instead of a picker.
                     if(list == null || list.isEmpty()) {
                        CustomToast.makeShortText(mContext, R.string.tip_notSaveData).show();
                    } else {
                        final MemorySearchAdapter adapter = new MemorySearchAdapter(mContext, false,true); 
                        adapter.setMarginsEnabled(true);
                        adapter.addResults(list);
                        adapter.setListener(new MemoryActionListener() {
                            public void onLock(SearchEntry result, boolean newLockState) {
                            }
                            // Deleting a row in the picker sends an unlock for that address.
                            // Changing a row's lock state here does nothing.
                            public void onDeleted(String address, int position) {
                                RootShell.getInstance().sendUnlockCommand(address, true);
                            }});
                        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
                        builder.setForceInverseBackground(true);
                        builder.setTitle(R.string.dataSaveList); 
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                   Object obj = adapter.getItem(which);
                                   
                                 if(obj != null && obj instanceof SearchEntry) {
                                     SearchEntry reslut = (SearchEntry)obj; 
                                     if(addrnum == 4){
                                         
                                         // Setting the address text fires onTextChanged first,
                                         // which shows a freshly read value. The lines below then
                                         // write the entry's own value, or floatAddress for type
                                         // F, over it.
                                         mAddress.setText(reslut.name);
                                         if(reslut.valueType== "F"){
                                             mValue.setText(reslut.floatAddress);
                                         }else{
                                          mValue.setText(reslut.value);
                                         }   
                                     }
                                 } 
                        } }); 
                        builder.show();
                    }
                    
                    return true;
                }
            });
           RootShell.getInstance().sendListSavedCommand();
        }
    }
    

}
