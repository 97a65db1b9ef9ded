/*
 * Shows parking locks as rows with name, number and a connection indicator, and lets the user
 * delete one through a confirm dialog or rename it through a bottom popup. Both actions store the
 * tapped row's id and number in the shared deviceId and deviceNum fields, then send a request.
 * That request's success callback reports deviceNum to the RefreshListener so the host can update
 * its own list. Before any rename or delete, setParent, setBottom and setRefreshListener must be
 * called, and context must be an Activity, since it is cast for the dialog, the inflation and the
 * requests.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位锁
 */
public class ParkingLockManageAdapter extends BaseListAdapter<ParkingLockEntity> {
    /**
     * Id and number of the row being acted on. getView overwrites them for every row it draws, so
     * the click handlers set them again before use, and the request classes read them when they
     * run.
     */
    String deviceId;
    String deviceNum;
    /**
     * Anchor view for the rename popup; set through setParent.
     */
    private RelativeLayout parentLayout;
    /**
     * Hidden while the rename popup is open and shown again on dismiss, while bottomTextView does
     * the reverse; both are set through setBottom.
     */
    LinearLayout bottomLayout;
    TextView bottomTextView;

    /**
     * Name field of the most recent rename popup; modifyDeviceName and the rename success callback
     * both read its trimmed text.
     */
    EditText nameEditText;
    private TextView updateButton;
    private PopupWindow popupWindow;

    private RefreshListener refreshListener;

    /**
     * Callbacks the host implements to change its list after a successful delete or rename; the
     * adapter passes deviceNum as the first argument of each.
     */
    public interface RefreshListener{
        void refreshRemoveList(String id);
        void refreshUpdateList(String id,String name);
    }
    public ParkingLockManageAdapter(Context context){
        super(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before items is set.
        return items != null ? items.size(): 0;
    }

    @Override
    public ParkingLockEntity getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // items.get is used without a null check, which is reached only when getCount is positive,
        // and that needs items to be set.
        final ParkingLockEntity item = items.get(position);
        deviceId = item.getId();
        deviceNum = item.getDeviceNum();

        // Reuses a recycled row when the list supplies one; the lookups and setters below still
        // run every time, so a recycled row shows this item's data.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.parking_lock_list_item, null);
        }
        // The row view is tagged with its device number.
        convertView.setTag(item.getDeviceNum());
        TextView leftTextView = (TextView) convertView.findViewById(R.id.parking_lock_list_item_layout_left);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.parking_lock_list_item_layout_name);
        TextView numTextView = (TextView) convertView.findViewById(R.id.parking_lock_list_item_layout_num);
        LinearLayout updateLayout = (LinearLayout) convertView.findViewById(R.id.parking_layout_list_item_rename);
        LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.parking_layout_list_item_delete);

        nameTextView.setText(item.getDeviceName());
        numTextView.setText(item.getDeviceNum());

        // Connected and disconnected locks get different dot drawables behind the left text view.
        if(item.isConnect()){
            leftTextView.setBackgroundResource(R.drawable.lv_dian);
        }
        else{
            leftTextView.setBackgroundResource(R.drawable.red_dian);
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read from the captured item because later getView calls may have moved
                // deviceId and deviceNum to another row; deleteDevice and the delete callback read
                // these fields.
                deviceId = item.getId();
                deviceNum = item.getDeviceNum();
                showDeleteDialog();
            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same refresh as for delete, so the rename request and its callback target the
                // tapped row.
                deviceId = item.getId();
                deviceNum = item.getDeviceNum();
                updatePopuWindow(item, position);

            }
        });
        return convertView;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    void showDeleteDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder((Activity)context);
        dialog.setTitle("删除车位锁信息");
        dialog.setMessage("您确定要删除这个车位锁信息吗？");
        dialog.setNegativeButton("取消", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request is sent only from the positive button; the negative button
                // just closes the dialog.
                deleteDevice();
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
    /**
     * Sends user_id and the current deviceId to the delete endpoint; DeleteRequest shows a
     * cancelable wait dialog while the call runs and handles the reply.
     */
    void deleteDevice(){
        Map<String, String> params = new HashMap<>();
        params.put("user_id",getLocalUser().getUserId());
        params.put("device_id", deviceId);
        String url= "https://app.example/index.php?s=/Jmobile/CarLock/del";
        DeleteRequest requst = new DeleteRequest((Activity)context,
                ((Activity) context).getResources().getString(R.string.please_wait_a_latter), true, true);
       requst.getJsonObjectRequest(url, params);
    }

    public void setParent(RelativeLayout parentLayout){
        this.parentLayout = parentLayout;
    }
    public void setBottom(LinearLayout bottomLayout,TextView bottomTextView){
        this.bottomTextView = bottomTextView;
        this.bottomLayout = bottomLayout;
    }
    /**
     * The suppression covers the deprecated no-argument BitmapDrawable constructor used as the
     * popup background.
     */
    @SuppressWarnings("deprecation")
    public void updatePopuWindow(final ParkingLockEntity item, final int position){
        // Requires setBottom to have been called, since both views are used without null checks;
        // the dismiss listener swaps them back.
        bottomLayout.setVisibility(View.GONE);
        bottomTextView.setVisibility(View.VISIBLE);
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.update_parking_lock_name, null);
        nameEditText = (EditText) view.findViewById(R.id.update_parking_lock_name_layout_parking_lock_name);
        nameEditText.setText(item.getDeviceName());
        updateButton = (TextView) view.findViewById(R.id.update_parking_lock_name_layout_parking_lock_update);
        // The current name is preselected so that typing replaces it.
        nameEditText.selectAll();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: a toast is shown and no request is sent.
                if(StringUtils.isEmpty(nameEditText.getText().toString().trim())){
                    showToast("请输入设备备注名", (Activity)context);
                }
                else{
                    modifyDeviceName();
                }
            }
        });
        // The popup is focusable so the EditText can take keyboard input; its width fills the
        // screen and its height wraps the layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        // On older Android versions a popup is dismissed by an outside touch only when it has a
        // background, so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centred over parentLayout, which setParent must have supplied.
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomTextView.setVisibility(View.GONE);
                // Hides the keyboard for whichever view has focus when the popup closes, whether
                // by an outside touch or after a successful rename.
                View focusedView = ((Activity)context).getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) ((Activity)context)
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        });
        // toggleSoftInput shows the keyboard when it is hidden, and focus is cleared and then
        // requested so the name field becomes the input target.
        InputMethodManager imm = (InputMethodManager) ((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        nameEditText.clearFocus();
        nameEditText.requestFocus();
    }
    void modifyDeviceName(){
        Map<String,String> params = new HashMap<>();
        params.put("user_id", getLocalUser().getUserId());
        params.put("device_id", deviceId);
        params.put("device_name", nameEditText.getText().toString().trim());
        String url= "https://app.example/index.php?s=/Jmobile/CarLock/modifyDeviceName";
        UpdateNameRequest updateNameRequest = new UpdateNameRequest((Activity)context,
                ((Activity) context).getResources().getString(R.string.please_wait_a_latter), true, true);
        updateNameRequest.getJsonObjectRequest(url,params);
    }
    public void setRefreshListener(RefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }
    /**
     * Handles the rename reply: parJson returns the info field, or returns null and sets lastError
     * when that field is missing or unreadable.
     */
    private class UpdateNameRequest extends ApiRequest<String>{
        public UpdateNameRequest(Activity activity, String msg, boolean showProgressDialog, boolean cancelable) {
            super(activity, msg, showProgressDialog, cancelable);
        }
        @Override
        public String parJson(JSONObject jo) {
            String info = null;
            try{
                 info = jo.getString("info");
            }catch (JSONException e){
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                return null;
            }
            return info;
        }

        @Override
        public void onSuccess(String result) {
            // Acts only on a parsed reply with no error. It closes the popup, whose dismiss
            // listener restores the bottom views, and reports deviceNum with the trimmed new name.
            if(lastError == null && result != null){
                popupWindow.dismiss();
                refreshListener.refreshUpdateList(deviceNum, nameEditText.getText().toString().trim());
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            // Shows the request error message as a toast; the popup stays open so the user can
            // retry.
            showToast(error.getMessage(),activity);
        }
    }
    /**
     * Handles the delete reply the same way as UpdateNameRequest: parJson returns the info field,
     * or returns null and sets lastError.
     */
    private class DeleteRequest extends ApiRequest<String>{

        public DeleteRequest(Activity activity, String msg, boolean showProgressDialog, boolean cancelable) {
            super(activity, msg, showProgressDialog, cancelable);
        }

        @Override
        public String parJson(JSONObject jo) {
            String info = null;
            try{
                info = jo.getString("info");
            }catch (JSONException e){
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                return null;
            }
            return info;
        }

        @Override
        public void onSuccess(String result) {
            if(lastError == null && result != null){
                // Tells the host to drop the row with this device number; the adapter does not
                // remove it from items itself.
                refreshListener.refreshRemoveList(deviceNum);
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }
}
