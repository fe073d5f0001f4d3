/*
 * Works out the signed hex difference between two addresses and can store the result as a named
 * offset in ConfigStore, the same store MemoryToolsCalcAddress lists offsets from. Either address
 * can be typed, or chosen from the saved list that the shell returns through the main dialog's
 * listener. calcOffset writes into mValue and saveOffset reads that same text back, so a
 * calculation must run before anything can be saved. Button actions arrive through onClick by view
 * id.
 */
package org.weltedex.gamehack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.weltedex.gamehack.inject.InjectView;
import org.weltedex.gamehack.utils.ConfigStore;
import org.weltedex.gamehack.utils.ErrorTips;

public class MemoryToolsCalcOffset {
    Context mContext;
    @InjectView(id = R.id.address_One) EditText mAddressOne;
    
    @InjectView(id = R.id.address_Two) EditText mAddressTwo;
    
    @InjectView(id = R.id.calc_offset_value, clickMethod = "onClick") private TextView mValue;
    
    @InjectView(id = R.id.calculate_btn, clickMethod = "onClick") private View mCalcBtn;
    
    @InjectView(id = R.id.calcoffset_arrowone, clickMethod = "onClick") private ImageButton mArrowOne;
    
    @InjectView(id = R.id.calcoffset_arrowtwo, clickMethod = "onClick") private ImageButton mArrowTwo;
    
    @InjectView(id = R.id.calcoffset_save_btn, clickMethod = "onClick") private TextView mSaveBtn;
    
    private MainDialog mMainDialog;

    /**
     * This constructor leaves mContext and mMainDialog null; only the Context constructor yields
     * an instance whose actions can run.
     */
    @SuppressWarnings("unused")
    private MemoryToolsCalcOffset() {
    }

    public MemoryToolsCalcOffset(Context context) {
        mContext = context;
        mMainDialog = SbDialogCacheManager.getMainDialog();
    }

    public void init(){
    }
    
    /** 计算两个地址的差值 */
    private void calcOffset() {
        // Both fields lose a leading 0x or 0X before the checks, so "0x" on its own counts as
        // empty.
        String address_one = mAddressOne.getText().toString();
        String address_Two = mAddressTwo.getText().toString();
        
        if(address_one.startsWith("0x") || address_one.startsWith("0X")) {//去掉地址中的0x
            address_one = address_one.substring(2);
        }
        
        if(address_Two.startsWith("0x") || address_Two.startsWith("0X")) {//去掉地址中的0x
            address_Two = address_Two.substring(2);
        }
        
        if(TextUtils.isEmpty(address_one)) {
            ErrorTips.showError(mAddressOne, mContext.getString(R.string.invalidaddress));
        }else if (TextUtils.isEmpty(address_Two)) {
            ErrorTips.showError(mAddressTwo, mContext.getString(R.string.invalidaddress));
        }else {
             long resultLong;
             try {
                 // The result is the first address minus the second. For example, 1000 and 1010
                 // give -16, shown as "-10", while 1010 and 1000 give "10". If either part fails
                 // to parse, a toast appears and the previous result stays.
                 resultLong = Long.valueOf(address_one, 16) - Long.valueOf(address_Two, 16);
             } catch (NumberFormatException e) {
                 CustomToast.makeShortText(mContext, R.string.invalidaddress).show();
                 return;
             }
             // A negative result is shown as a minus sign followed by the hex of its magnitude,
             // because toHexString alone would print two's-complement digits such as
             // fffffffffffffff0.
             if(resultLong<0){
                 mValue.setText("-"+ Long.toHexString(Math.abs(resultLong)));
             }else{
                 mValue.setText(Long.toHexString(resultLong));//转成16进制显示，不带头部的0x
             }
        }
    }
    

    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.calcoffset_arrowone:
                getSavedAddrs(1);
                break;
            case R.id.calcoffset_arrowtwo:
                getSavedAddrs(2);
                break;
            case R.id.calculate_btn:
                calcOffset();
                break;
            case R.id.calcoffset_save_btn:
                saveOffset();
                break;
            
        }
    }
    
    private void saveOffset(){
        // A blank result means nothing has been calculated yet, so the save is refused with a
        // toast.
        if(mValue == null || "".equals(mValue.getText().toString().trim())) {
            CustomToast.makeShortText(mContext, R.string.msg_saveoffset).show();
            return;
        }
        final String offset = mValue.getText().toString();
        // A minus sign at index 0, as calcOffset writes for negative results, passes on to the
        // dialog. A minus sign later in the text leads to no dialog and no save.
        if(offset.lastIndexOf("-") > 0){
        }else{
            AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
            builder.setTitle(R.string.saveoffset);
            builder.setForceInverseBackground(true);
            
            View layout = View.inflate(mContext, R.layout.dialog_offset, null);
            final EditText text = (EditText)layout.findViewById(R.id.editoffset);
            // The hint shows the offset, which is also the name used when the remark is left
            // blank.
            text.setHint(mContext.getString(R.string.inputremarkName, offset));
            
            builder.setView(layout);
            builder.setNegativeButton(R.string.action_cancel, null);
            builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    String remark = text.getText().toString(); 
                    // A blank remark stores the offset under its own text; for example, "-10" is
                    // saved with name "-10" and value "-10".
                    if(remark == null || "".equals(remark.trim()))
                        remark = offset;
                    
                    try {
                        // A write failure is only printed to the stack trace, and no toast appears
                        // in that case.
                        ConfigStore.saveEntry(mContext, remark, offset);
                        CustomToast.makeShortText(mContext, R.string.msg_save_success).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }    
                }
            });
            builder.show();
        }
        

    }
    
    /**
     * Fills only the first address field; the second address and the result are left unchanged.
     */
    public void fillUpAddrs(SearchEntry result, String offsetAddress) {
        if(mAddressOne == null || result == null) {
            return;
        }
        mAddressOne.setText(result.name);
    }
    
    
    /**
     * addrnum 1 fills the first address field and 2 fills the second. The listener is installed
     * before the list command is sent, so it is ready for the returned entries.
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
                                     if(addrnum == 1){
                                         mAddressOne.setText(reslut.name);
                                     }else if(addrnum == 2){  
                                        mAddressTwo.setText(reslut.name);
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
