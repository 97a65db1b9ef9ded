/*
 * Lists the user's village rooms and lets the user act on them. Swiping a row and tapping its
 * single delete item removes the room. Tapping a row makes it the default room and closes the host
 * activity with result 2015. The right button adds a room, either directly or after asking the
 * server which screen to open. Every add screen is launched under request 2015, and a returned
 * 2015 reloads the list. The rooms field, replaced on each successful load, is what the adapter
 * shows and what both click handlers index into. The list is loaded in onActivityCreated and again
 * on every later onResume.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyVillageRoomEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.VillageSwitchAdapter;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.MenuCreator;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenu;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuItem;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that objects to a fragment constructor taking arguments.
 */
@SuppressLint("ValidFragment")
public class SwitchCellFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {

    private SwipeMenuListView roomListView;
    private VillageSwitchAdapter roomAdapter;
    /**
     * Null until the first successful load, then swapped wholesale on each load. refreshList hands
     * the same list to the adapter so click positions line up with it.
     */
    List<MyVillageRoomEntity> rooms;
    private LinearLayout emptyView;
    /**
     * The first onResume follows onActivityCreated, which has just loaded the list, so only later
     * resumes reload it.
     */
    private boolean firstLoad = true;

    public SwitchCellFragemnt(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public SwitchCellFragemnt() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.switch_cell_list_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("我的小区");
        setLeftBtnVisible();
        setRightBtnText("添加");
        setRightBtnVisible();
        bindViews();
        setClickListeners();
        // true passes isMessage, which RoomListRequest forwards as isShowTip; background reloads
        // pass false.
        loadRoomList(true);
    }

    @Override
    public void rightBtnOnclick() {
        // When the skip status is "0", the server decides which add screen to open (see
        // HouseNumCheckRequest). Otherwise the add-house screen opens directly.
        if ("0".equals(getSkipStatus(hostActivity))) {
            checkHouseCount();
        } else {
            startActivityForResult(new Intent(hostActivity, SwitchCellAddHouseActivity.class), 2015);
        }
    }

    private void bindViews() {
        View view = getView();
        emptyView = (LinearLayout) view.findViewById(R.id.switch_cell_list_layout_no_data);
        roomAdapter = new VillageSwitchAdapter(hostActivity);
        roomListView = (SwipeMenuListView) view.findViewById(R.id.switch_cell_list_layout_list);
        roomListView.setAdapter(roomAdapter);

        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Each row's swipe menu gets one red "删除" item, 70 dp wide, with white title text.
                SwipeMenuItem deleteItem = new SwipeMenuItem(hostActivity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dpToPx(70));
                // add to menu
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // Being the only item, it arrives as index 0 in the menu click listener below.
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        roomListView.setMenuCreator(creator);
        roomListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes rooms, which the adapter shows in the same order.
                MyVillageRoomEntity entity = rooms.get(position);
                switch (index) {
                    case 0:
                        deleteRoom(entity);
                    break;
                }
                return false;
            }
        });
        // set SwipeListener
        roomListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        roomListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });
    }

    private void setClickListeners() {
        roomListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped row is sent to the server as the new default; on success the screen closes.
        MyVillageRoomEntity roomEntity = rooms.get((int) id);
        setDefaultRoom(roomEntity);
    }

    /**
     * 初始化小区列表数据
     */
    private void loadRoomList(boolean isMessage) {
        String url = "https://app.example/api/index.php?s=/Jmobile/MyVillageRoom/lists";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        // The third argument is always true; the fourth is the caller's isMessage flag.
        new RoomListRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isMessage)
                .getJsonObjectRequest(url, params);
    }

    private class RoomListRequest extends ApiRequest<List<MyVillageRoomEntity>> {

        public RoomListRequest(Activity activity, String msg, boolean isMessage, boolean isShowTip) {
            super(activity, msg, isMessage, isShowTip);
        }

        @Override
        public List<MyVillageRoomEntity> parJson(JSONObject jsonObject) {
            // Builds one entity per element of "data", reading nine string fields. A missing field
            // or a non-array "data" throws, ending the loop, and the entities built so far are
            // returned without setting lastError.
            List<MyVillageRoomEntity> entities = new ArrayList<>();
            try {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    MyVillageRoomEntity entity = new MyVillageRoomEntity();
                    entity.setId(object.getString("id"));
                    entity.setVillageName(object.getString("village_name"));
                    entity.setStatus(object.getString("status"));
                    entity.setPositionInfo(object.getString("position_info"));
                    entity.setIsDefault(object.getString("is_default"));
                    entity.setVillageToken(object.getString("village_token"));
                    entity.setBuildingId(object.getString("building_id"));
                    entity.setUnitId(object.getString("unit_id"));
                    entity.setRoomId(object.getString("room_id"));
                    entities.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return entities;
        }

        @Override
        public void onSuccess(List<MyVillageRoomEntity> entities) {
            // parJson never returns null, so this runs on every success, including a zero-length
            // list.
            if (entities != null) {
                SwitchCellFragemnt.this.rooms = entities;
                emptyView.setVisibility(View.GONE);
                roomListView.setVisibility(View.VISIBLE);
                refreshList();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // The empty view appears only when the request fails.
            emptyView.setVisibility(View.VISIBLE);
            roomListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hands the current rooms list to the adapter and then tells it to redraw.
     */
    private void refreshList() {
        roomAdapter.setList(rooms);
        roomAdapter.notifyDataSetChanged();
    }

    /**
     * Scales by screen density and truncates, e.g. 70 dp at density 2.0 gives 140 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for the two swipe-direction actions and defers any other item to the base
        // class.
        if (id == R.id.action_left) {
            roomListView.setSwipeDirection(1);
        } else if (id == R.id.action_right) {
            roomListView.setSwipeDirection(-1);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void deleteRoom(MyVillageRoomEntity entity) {
        // The server identifies a room link by the entity's id, sent as link_relate_id, not by
        // room_id.
        String relateId = entity.getId();

        String url = "https://app.example/api/index.php?s=/Jmobile/MyVillageRoom/del";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("link_relate_id", relateId);
        new DeleteRoomRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(url, params);
    }

    private void setDefaultRoom(MyVillageRoomEntity entity) {

        String url = "https://app.example/api/index.php?s=/Jmobile/MyVillageRoom/changeDefaultRoom";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        // Uses the same link id as deletion to pick the new default.
        params.put("link_relate_id", entity.getId());
        new SetDefaultRoomRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(url, params);
    }

    /**
     * Makes the chosen room the default one and closes the screen.
     */
    private class SetDefaultRoomRequest extends ApiRequest<String> {

        public SetDefaultRoomRequest(Activity activity, String msg, boolean isMessage, boolean isShow) {
            super(activity, msg, isMessage, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String info) {
            // Success only needs an "info" string to be present; the activity then closes with
            // result 2015.
            if (lastError == null && info != null) {
                Intent intent = new Intent();
                activity.setResult(2015, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add screens report a completed add with 2015, e.g. SwitchCellAddHouseFragment after a
        // status "1" add.
        if (requestCode == 2015 && resultCode == 2015)
        {
            loadRoomList(true);
        }
    }

    /**
     * 删除小区
     *
     */
    private class DeleteRoomRequest extends ApiRequest<String> {

        public DeleteRoomRequest(Activity activity, String msg, boolean isMessage, boolean isShow) {
            super(activity, msg, isMessage, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String info) {
            if (lastError == null && info != null) {
                // Refreshes stored user info, then reloads the list with isMessage false.
                getUserInfo(activity);
                loadRoomList(false);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * Asks the server which screen to open for adding a house.
     */
    private void checkHouseCount() {
        String url = "https://app.example/api/index.php?s=/Jmobile/NewHomepageInfo/name_house_num";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        new HouseNumCheckRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(url, params);
    }

    private class HouseNumCheckRequest extends ApiRequest<String> {

        public HouseNumCheckRequest(Activity activity, String msg, boolean isMessage, boolean isShow) {
            super(activity, msg, isMessage, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String status = null;
            try {
                // Reads "status" from inside "data". Status "1" opens HouseRelatedToMeListActivity
                // with type "addcell"; any other value opens SwitchCellAddHouseActivity.
                status = jsonObject.getJSONObject("data").getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String status) {
            // Unlike the other requests here, a parse error is shown to the user as a toast.
            if (lastError != null) {
                showToast(lastError.getMessage(), activity);
            } else if (status != null) {
                if ("1".equals(status)) {
                    Intent intent = new Intent(activity, HouseRelatedToMeListActivity.class);
                    intent.putExtra("type", "addcell");
                    startActivityForResult(intent, 2015);
                } else {
                    Intent intent = new Intent(activity, SwitchCellAddHouseActivity.class);
                    startActivityForResult(intent, 2015);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag makes the next onResume reload the list without a tip.
        if (firstLoad) {
            firstLoad = false;
        } else {
            loadRoomList(false);
        }
    }

}
