/*
 * Lets the user pick a village and then a room, and submits that choice to one of two server
 * endpoints. The "type" extra of the host activity's intent decides which one. Picking a village
 * starts SetVillageActivity under request 1007; its result 2015 re-reads the village name from the
 * stored user entity and clears the chosen room. Picking a house starts UpdataUserHouseActivity
 * under request 1005, passing the stored village; its result 1006 carries the RoomNumberEntity
 * shown on screen. On submit, validateInput checks the two labels. In "AccessControl" mode the
 * room is linked as the default and the activity finishes with 2017; otherwise the house is added
 * and the activity finishes with 2015.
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
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that objects to a fragment constructor taking arguments, used here to
 * hand in the host activity.
 */
@SuppressLint("ValidFragment")
public class SwitchCellAddHouseFragment extends BaseFragment {

    private RelativeLayout villageLayout;
    private TextView villageNameText;

    private Button submitButton;
    private RelativeLayout houseLayout;
    private TextView houseNameText;

    /**
     * Set only by the house picker's result and reset to null when the village changes. Both
     * submit paths read its ids, and they are reached only after validateInput has seen a real
     * room label.
     */
    private RoomNumberEntity selectedRoom;

    /**
     * Holds the host intent's "type" extra. "AccessControl" switches submit to
     * submitRelateDefaultRoom and leaves out the "type" extra sent to the village picker.
     */
    private String fromType;

    public SwitchCellAddHouseFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public SwitchCellAddHouseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.select_cell_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before listeners are attached, so every click already sees the mode.
        fromType = hostActivity.getIntent().getStringExtra("type");
        setTitle("添加我的房屋");
        setLeftBtnVisible();
        // Must run before setClickListeners, which attaches listeners to the views found here.
        // getView is valid because onCreateView has returned the inflated layout.
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        View view = getView();
        villageLayout = (RelativeLayout) view.findViewById(R.id.owner_authentication_one_village_layout);
        villageNameText = (TextView) view.findViewById(R.id.owner_authentication_one_village_name);

        houseLayout = (RelativeLayout) view.findViewById(R.id.owner_authentication_one_house_layout);
        houseNameText = (TextView) view.findViewById(R.id.owner_authentication_one_house_name);

        submitButton = (Button) view.findViewById(R.id.owner_authentication_layout_submit);
    }

    private void setClickListeners() {
        // The fragment itself is the listener for all three views, and onClick dispatches on the
        // view id.
        villageLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.owner_authentication_layout_submit:
                // Nothing is sent while either label still shows its prompt text.
                if (validateInput()) {
                    if ("AccessControl".equals(fromType))
                    {
                        submitRelateDefaultRoom();
                    } else {
                        addHouse();
                    }
                }
                break;
            case R.id.owner_authentication_one_village_layout:
                Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                // Outside access-control mode the picker also gets type "addHouse"; both modes
                // send fromtype "1".
                if (!"AccessControl".equals(fromType)) {
                    intent.putExtra("type", "addHouse");
                }
                intent.putExtra("fromtype", "1");
                startActivityForResult(intent, 1007);
                break;
            case R.id.owner_authentication_one_house_layout:
                // A room can only be picked within a village, so a village label still showing its
                // prompt blocks the house picker with a toast.
                if ("请选择小区".equals(villageNameText.getText().toString())) {
                    showToast("请选择小区", hostActivity);
                    break;
                }
                Intent houseIntent = new Intent(hostActivity, UpdataUserHouseActivity.class);
                // The village id and name come from the stored user entity, the same one
                // onActivityResult reads the name from after request 1007.
                houseIntent.putExtra("villageId", loadUserEntity(hostActivity).getVillageId());
                houseIntent.putExtra("villageName", loadUserEntity(hostActivity).getVillageName());
                startActivityForResult(houseIntent, 1005);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1006 from the house picker; the label shows building-unit-room, e.g. "3-2-501"
        // for building "3", unit "2", room "501".
        if (requestCode == 1005 &&
                resultCode == 1006) {
            selectedRoom = data.getParcelableExtra("room_number_info");
            if (selectedRoom != null) {
                houseNameText.setText(selectedRoom.getBuildName() + "-" + selectedRoom.getUnitName() + "-" + selectedRoom.getRoomName());
            }
        }
        // The village changed, so the old room belongs to another village. Clearing it and
        // restoring the prompt label makes validateInput fail until a new room is picked.
        if (requestCode == 1007
                && resultCode == 2015) {
            villageNameText.setText(loadUserEntity(hostActivity).getVillageName());
            selectedRoom = null;
            houseNameText.setText("请选择房号");
        }
    }

    /**
     * Checks the village label first and toasts only the first missing choice; returns true only
     * when neither label shows its prompt.
     */
    private boolean validateInput() {
        if ("请选择小区".equals(villageNameText.getText().toString())) {
            showToast("请选择小区", hostActivity);
        } else if ("请选择房号".equals(houseNameText.getText().toString())) {
            showToast("请选择房号", hostActivity);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 添加小区
     */
    private void addHouse() {

        final String url = "https://app.example/api/index.php?s=/Jmobile/MyVillageRoom/add";
        Map<String, String> params = new HashMap<>();
        // User id and village token both come from the stored user entity, and the building, unit
        // and room ids come from selectedRoom.
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("village_token", loadUserEntity(hostActivity).getToken());
        params.put("building_id", selectedRoom.getBuildId());
        params.put("unit_id", selectedRoom.getUnitId());
        params.put("room_id", selectedRoom.getRoomId());
        new AddHouseRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(url, params);

    }

    /**
     * add house related to me
     */
    private class AddHouseRequest extends ApiRequest<String> {

        public AddHouseRequest(Activity activity, String msg, boolean isMessage, boolean isShow) {
            super(activity, msg, isMessage, isShow);
        }

        /**
         * Returns the top-level "status" string; on a JSONException it records lastError and
         * returns null, which onSuccess then ignores.
         */
        @Override
        public String parJson(JSONObject jsonObject) {
            String status = null;
            try {
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String status) {
            if (lastError == null && status != null) {
                // Only status "1" counts as added; any other status leaves the screen open with no
                // message from this class.
                if ("1".equals(status)) {
                    // Refreshes the stored user info, then returns result 2015, the code
                    // SwitchCellFragemnt waits for before reloading its room list.
                    getUserInfo(activity);
                    Intent intent = new Intent();
                    activity.setResult(2015, intent);
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * 用于从门禁设置添加房间时的专用接口
     */
    private void submitRelateDefaultRoom() {
        // This path sends only the user id and room id, with no token, building or unit.
        String url = "https://app.example/api/index.php?s=/Jmobile/User/relateDefaultRoom";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("room_id", selectedRoom.getRoomId());
        new RelateDefaultRoomRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(url, params);
    }

    private class RelateDefaultRoomRequest extends ApiRequest<String> {
        public RelateDefaultRoomRequest(Activity activity, String msg, boolean isMessage, boolean isShow) {
            super(activity, msg, isMessage, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String linkRelateId = null;
            try {
                // The id is nested under "data"; a missing "data" object or key ends in lastError
                // and a null result.
                linkRelateId = jsonObject.getJSONObject("data").getString("link_relate_id");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return linkRelateId;
        }

        @Override
        public void onSuccess(String linkRelateId) {
            if (lastError == null && linkRelateId != null) {
                Intent intent = new Intent();
                intent.putExtra("link_relate_id", linkRelateId);
                // Result 2017 hands the new link_relate_id back to the caller in the intent.
                activity.setResult(2017, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }
}
