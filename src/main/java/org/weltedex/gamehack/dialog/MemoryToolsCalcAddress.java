/*
 * Adds a hexadecimal offset to a base address, reads memory at the sum, and then lets the user
 * save that address or edit its value. The base can be typed, or picked from the saved list that
 * the shell returns through the main dialog's listener. The offset can be typed, or picked from
 * offsets kept in ConfigStore. calcAddress writes the read entry's name and value into two text
 * views. saveAddress and saveAddressValue both read mNewAddrrss again, so a calculation must fill
 * it before either can act. All actions arrive through onClick by view id.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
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
import org.weltedex.gamehack.adapter.ResultListAdapter;
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.utils.ConfigStore;
import org.weltedex.gamehack.utils.ErrorTips;

public class MemoryToolsCalcAddress {
    @InjectView(id = R.id.address_value) TextView mAddressValue;
    
    @InjectView(id = R.id.calc_address, clickMethod = "onClick") private View mCalcAddressBtn;
    
    @InjectView(id = R.id.address_value_save_btn, clickMethod = "onClick") private View mModifBtn;
    
    @InjectView(id = R.id.newaddress_save_btn, clickMethod = "onClick") private View mSaveBtn;
    
    @InjectView(id = R.id.calcaddress_arrowone, clickMethod = "onClick") private View mArrowOne;
    
    @InjectView(id = R.id.calcaddress_arrowtwo, clickMethod = "onClick") private View mArrowTwo;
    
    /**
     * Holds the name of the entry read at the computed address. Both save actions look that
     * address up again from this text.
     */
    @InjectView(id = R.id.newAddrrss) private TextView mNewAddrrss;
    
    @InjectView(id = R.id.input_original_address) EditText mPrimaryAddress;
    
    @InjectView(id = R.id.input_offset_value) EditText mOffsetValue;

    Context mContext;
    
    private MainDialog mMainDialog;
    
    
    /**
     * The main dialog is fetched once here. When it is null, picking a saved base and editing the
     * value both do nothing.
     */
    public MemoryToolsCalcAddress(Context context) {
        mContext = context;
        mMainDialog = SbDialogCacheManager.getMainDialog();
    }

    /**
     * Fills only the base address field; the offset and the earlier results are left as they were.
     */
    public void fillUpAddrs(SearchEntry result, String offsetAddress) {
        if(mPrimaryAddress == null || result == null) {
            return;
        }
        mPrimaryAddress.setText(result.name);
    }
    
    private void calcAddress() {
        // Only the base loses a 0x or 0X prefix. The offset is parsed as typed, so "0x10" there
        // fails hex parsing and shows the invalid-address toast.
        String address = mPrimaryAddress.getText().toString();
        String offset = mOffsetValue.getText().toString();
        
        if(address.startsWith("0x") || address.startsWith("0X")) {
            address = address.substring(2);
        }
        
        // The prefix is stripped before this emptiness check, so an input of just "0x" counts as
        // empty.
        if(TextUtils.isEmpty(address)) {
            ErrorTips.showError(mPrimaryAddress, mContext.getString(R.string.invalidaddress));
        } else if(TextUtils.isEmpty(offset)) {
            ErrorTips.showError(mOffsetValue, mContext.getString(R.string.invalidaddress));
        } else {
            // A minus sign at index 0 is not caught here and parses as a negative offset. For
            // example, base 1000 with offset -10 queries "ff0". A minus sign further on, or any
            // other text that is not hex, is refused as an invalid address.
            if(offset.lastIndexOf('-') > 0){
                ErrorTips.showError(mOffsetValue, mContext.getString(R.string.invalidaddress));
            }else{
                
                long add, off;
                try {
                    // Both parts are parsed in base 16. For example, base 1000 plus offset 24
                    // gives 0x1024. A magnitude above 7fffffffffffffff throws, which gives a
                    // toast, and nothing else changes.
                    add = Long.valueOf(address, 16);
                    off = Long.valueOf(offset, 16);
                } catch (NumberFormatException e) {
                    CustomToast.makeShortText(mContext, R.string.invalidaddress).show();
                    return;
                }
                
                // The sum is not range-checked. A result past the largest long wraps to a negative
                // value, which toHexString prints as sixteen two's-complement digits.
                long sum = add + off;
    
                // Long.toHexString gives lowercase digits without a 0x prefix, and readAddress
                // receives that form.
                String sumValue = Long.toHexString(sum);
            
                SearchEntry matchedValue = RootShell.getInstance().readAddress(sumValue);
                // When the read fails, the previous name and value stay on screen and only a toast
                // appears.
                if(matchedValue !=null){
                    mNewAddrrss.setText(matchedValue.name);
                    mAddressValue.setText(matchedValue.value);   
                }else{                 
                    CustomToast.makeShortText(mContext, R.string.invalidaddress).show();   
                }
            } 
        }
        

    }
    
    /**
     * Both save paths share this single read of a typed or computed address.
     */
    private SearchEntry readValue(String address) {
        return RootShell.getInstance().readAddress(address);
    }
    
   
    /**
     * Only the entry's name is sent with the add command; a null entry sends nothing.
     */
    private void saveAddr(SearchEntry entry) {
        if(entry != null) {
            RootShell.getInstance().sendAddCommand(entry.name);
        }
    }
    
    /**
     * The emptiness check is on the base field, but the address saved comes from mNewAddrrss. It
     * is read again, and the add command carries the name from that fresh entry, so an unreadable
     * result gives a toast instead.
     */
    private void saveAddress() {
        if(TextUtils.isEmpty(mPrimaryAddress.getText())) {
            CustomToast.makeShortText(mContext, R.string.msg_newaddress).show();
        } else {
            SearchEntry matchedValue = readValue(mNewAddrrss.getText().toString());
            if(matchedValue == null) {
                CustomToast.makeShortText(mContext, R.string.invalidaddress).show();
            } else {
              saveAddr(matchedValue);
            }
        }
    }
    /**
     * Holds the stored offset values as a field so that the picker's click callback can index them
     * by row.
     */
    Object[] items;
    private void loadOffsetAddress() {
        try {
            // items comes from listValues while the adapter is filled from listEntries. A row
            // index therefore picks the right value only while both lists share the same order and
            // length.
            items = ConfigStore.listValues(mContext).toArray();
        } catch (IOException e) {
            e.printStackTrace();
            items = null;
        }
        // With no stored offsets, or a failed read, a toast is shown instead of the list.
        if(items == null || items.length == 0) {
            CustomToast.makeShortText(mContext, R.string.offsetNotFound).show();
        } else {
            ResultListAdapter adapter = new ResultListAdapter(mContext);
            adapter.setMode(ResultListAdapter.MODE_DELETE);
            try {
                adapter.setItems(ConfigStore.listEntries(mContext));
            } catch (IOException e) {
                e.printStackTrace();
                CustomToast.makeShortText(mContext, R.string.offsetNotFound).show();
                return;
            }    
            AlertDialogBuilder builder = new AlertDialogBuilder(mContext); 
            builder.setTitle(R.string.text_offset);
            builder.setForceInverseBackground(true);
            // Choosing a row closes the picker and writes that stored value into the offset field.
            // Nothing is calculated until the calculate button is pressed.
            builder.setAdapter(adapter,new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                  mOffsetValue.setText(items[which].toString()); 
              }
          });
            builder.show();
        }
    }
    
    /**
     * Dispatches by view id; ids without a case are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.calcaddress_arrowone:
                getSavedAddrs(3);
                break;        
            case R.id.calcaddress_arrowtwo:
                loadOffsetAddress();
                break;
            case R.id.calc_address:
                calcAddress();
                break;
            case R.id.newaddress_save_btn:
                saveAddress();
                break;
            case R.id.address_value_save_btn:
                saveAddressValue();
                break;
        }
        
    }

    /**
     * This class only passes addrnum 3, which fills the base address. The listener is installed
     * before the list command is sent, so it is in place to handle the returned entries.
     */
    private void getSavedAddrs(final int addrnum) {
        if(mMainDialog != null){ 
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
                            // Deleting a row sends an unlock for that address; lock changes in the
                            // picker are ignored.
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
                                     if(addrnum == 3){
                                         
                                         mPrimaryAddress.setText(reslut.name);
                                         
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
    
    /**
     * Reads the computed address again and opens an edit dialog on the fresh entry. If the read
     * returns null, neither a dialog nor a toast appears.
     */
    public void saveAddressValue(){
        
        if(mMainDialog != null){ 
             if(TextUtils.isEmpty(mNewAddrrss.getText())) {
                     CustomToast.makeShortText(mContext, R.string.msg_addressvalue).show();
                 } else {
                     SearchEntry matchedValue = readValue(mNewAddrrss.getText().toString());
                     if(matchedValue != null){
                         matchedValue.enabled = false;
                         MatchedItemEditDialog dialog = new MatchedItemEditDialog(mContext, matchedValue);
                         dialog.show();
                         // The listener is attached right after show. Only a non-null new value is
                         // used, to refresh the displayed value; the name, remark and lock choice
                         // are not read here.
                         dialog.setOnModifyListener(new MatchedItemEditDialog.OnModifyListener() {
                             public void onModify(String name, String value, String remark, boolean isLock) {
                                 if(value !=null){
                                     mAddressValue.setText(value);
                                 }
                                 
                             }
                             
                         });
                     } 
                 }
             }
        }
    

}
