/*
 * Lets the user pick a village and a room, then registers that room for the user on the server.
 * The village and house rows open SetVillageActivity and UpdataUserHouseActivity with request code
 * 10. onActivityResult either refreshes the user info or, for result 1006, stores the chosen
 * RoomNumberEntity in selectedRoom. Submitting passes validateInput and then sends the building,
 * unit and room ids with the user's id and token. A status of "1" refreshes the user info, opens
 * the property-fee web page for that room and finishes the host activity. The placeholder texts
 * double as "nothing chosen" markers in the checks.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RoomNumberEntity;
import com.draroren.loulilouwai.utils.StringUtils;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SelectCellFragment extends BaseFragment {

    private RelativeLayout villageLayout, houseLayout;
    private TextView houseNameView, villageNameView;
    private Button submitButton;
    /**
     * Room chosen during this visit. It stays null until a 1006 result arrives, even when the
     * labels already show a room stored on the user.
     */
    private RoomNumberEntity selectedRoom;

    public SelectCellFragment() {
    }

    ;

    /**
     * Keeps the given activity as hostActivity for the user lookups, toasts, intents and requests
     * below.
     */
    public SelectCellFragment(Activity context) {
        hostActivity = context;
    }

    ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.select_cell_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("选择小区");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
    }

    ;

    private void bindViews() {
        View view = getView();
        villageLayout = (RelativeLayout) view.findViewById(R.id.owner_authentication_one_village_layout);
        villageNameView = (TextView) view.findViewById(R.id.owner_authentication_one_village_name);
        houseLayout = (RelativeLayout) view.findViewById(R.id.owner_authentication_one_house_layout);
        houseNameView = (TextView) view.findViewById(R.id.owner_authentication_one_house_name);
        submitButton = (Button) view.findViewById(R.id.owner_authentication_layout_submit);
        // Labels are prefilled from the stored user. The house label needs building, unit, room
        // name and room id all non-empty; for example, building 3, unit 2 and room 101 show as
        // 3-2-101.
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
            villageNameView.setText(loadUserEntity(hostActivity).getVillageName());
        }
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getBuildingName())
                && !StringUtils.isEmpty(loadUserEntity(hostActivity).getUnitName())
                && !StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomName())
                && !StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId())) {
            houseNameView.setText(loadUserEntity(hostActivity).getBuildingName() + "-" + loadUserEntity(hostActivity).getUnitName() + "-" + loadUserEntity(hostActivity).getRoomName());
        }
    }

    ;

    private void setClickListeners() {
        villageLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    ;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.owner_authentication_layout_submit:
                // validateInput only validates the selection; submitRoom sends the
                // submit request.
                if (validateInput()) {
                    submitRoom();
                }
                break;
            case R.id.owner_authentication_one_village_layout:
                Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                // type "0" and fromtype "1" are passed as strings. The result comes back through
                // onActivityResult under request code 10.
                intent.putExtra("type", "0");
                intent.putExtra("fromtype", "1");
                startActivityForResult(intent, 10);
                break;
            case R.id.owner_authentication_one_house_layout:
                // The house picker is blocked while the village label still shows its placeholder.
                if ("请选择小区".equals(villageNameView.getText().toString())) {
                    showToast("请选择小区", hostActivity);
                    return;
                }
                Intent houseIntent = new Intent(hostActivity, UpdataUserHouseActivity.class);
                // Village id and name are read from the stored user entity rather than from the
                // label.
                houseIntent.putExtra("villageId", loadUserEntity(hostActivity).getVillageId());
                houseIntent.putExtra("villageName", loadUserEntity(hostActivity).getVillageName());
                startActivityForResult(houseIntent, 10);
                break;
        }
    }

    ;

    private void submitRoom() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        map.put("village_token", loadUserEntity(hostActivity).getToken());
        // selectedRoom is non-null here because validateInput checked it. It is only set from a
        // 1006 result in onActivityResult.
        map.put("building_id", selectedRoom.getBuildId());
        map.put("unit_id", selectedRoom.getUnitId());
        map.put("room_id", selectedRoom.getRoomId());
        // Passed as cancellable with showProgressDialog true.
        RoomSubmitCallback helloRequest = new RoomSubmitCallback(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        helloRequest.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyVillageRoom/add",
                map);
    }

    ;

    private class RoomSubmitCallback extends ApiRequest<String> {

        public RoomSubmitCallback(Activity activity, String processDialogText,
                                  boolean canBeCanceled, boolean showProgressDialog) {
            super(activity, processDialogText, canBeCanceled, showProgressDialog);
        }

        @Override
        public String parJson(JSONObject response) {
            // 解析出信息，填充给房号认证
            String status = null;
            try {
                // Only the status string is read. A reply without it sets lastError and yields
                // null, and onSuccess then does nothing.
                status = response.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                return null;
            }

            return status;
        }

        @Override
        public void onSuccess(String jsonObject) {// 请求成功则刷新用户信息并跳转
            if (lastError == null) {
                if (jsonObject != null) {
                    // Only status "1" counts as success. Any other status leaves the screen as it
                    // is, with no message.
                    if ("1".equals(jsonObject)) {
                        getUserInfo(activity);
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        // The room id is appended to the fee page path; for example, room 101 ends
                        // the URL with /room_id/101.
                        intent.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/PropertyFee/index/room_id/" + selectedRoom.getRoomId());
                        intent.putExtra("title", "物业费缴费");
                        startActivity(intent);
                        // Finishing the host closes this picker, so going back from the fee page
                        // does not return here.
                        activity.finish();
                    }
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Shows the error's message as a toast. The selection stays, so the user can submit
            // again.
            showToast(error.getMessage(), activity);
        }
    }

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 40 and 2015 from either picker only reload the user info. Other codes fall
        // through to the checks below.
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case 40:
                        getUserInfo(hostActivity);
                        break;
                    case 2015:
                        getUserInfo(hostActivity);
                        break;
                }
                break;
        }
        ;
        // A 1006 result must carry an intent, because data is read without a null check. If
        // room_number_info is missing, selectedRoom becomes null and the label is left unchanged.
        if (requestCode == 10 && resultCode == 1006) {
            selectedRoom = data.getParcelableExtra("room_number_info");
            if (selectedRoom != null) {
                houseNameView.setText(selectedRoom.getBuildName() + "-" + selectedRoom.getUnitName() + "-" + selectedRoom.getRoomName());
            }
        }
        // Request code 1 is not started from this fragment's shown code. On RESULT_OK the host
        // finishes with result 1002.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    hostActivity.setResult(1002);
                    hostActivity.finish();
                    break;
            }
            ;
        }
    }

    ;

    private boolean validateInput() {
        // The village is checked first, then the room. A stored room shown on the label still
        // fails when selectedRoom is null or has an empty building id, so the user must pick a
        // room during this visit.
        if ("请选择小区".equals(villageNameView.getText().toString())) {
            showToast("请选择小区", hostActivity);
        } else if ("请选择房号".equals(houseNameView.getText().toString())
                || selectedRoom == null || StringUtils.isEmpty(selectedRoom.getBuildId())) {
            showToast("请选择房号", hostActivity);
        } else {
            return true;
        }
        return false;
    }

    ;

    @Override
    public void showValues() {
        // Rebuilds both labels from the stored user and puts the placeholders back when a name is
        // empty. Those placeholders are what onClick and validateInput compare against. For
        // example, building 3, unit 2 and room 101 show as 3-2-101.
        super.showValues();
        // The village name comes from getStoredUser, the house parts from loadUserEntity. An empty
        // building name shows the placeholder instead.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
            villageNameView.setText("请选择小区");
        } else {
            villageNameView.setText(loadUserEntity(hostActivity).getVillageName());
        }
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getBuildingName())) {
            houseNameView.setText("请选择房号");
        } else {
            houseNameView.setText(loadUserEntity(hostActivity).getBuildingName() + "-" + loadUserEntity(hostActivity).getUnitName() + "-" + loadUserEntity(hostActivity).getRoomName());
        }
    }

    ;

    ;

}
