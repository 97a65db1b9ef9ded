/*
 * Shows one rental listing that the current user published, and lets them edit or delete it.
 * onActivityCreated reads the listing id from the host activity's intent, binds the views and
 * click handlers, then posts the user id and listing id to the detail endpoint. LoadDetailTask
 * parses the reply into a HouseRentEntity, stores it in houseRent and calls showDetail, which
 * turns coded fields into labels and fills the image carousel. houseRent stays null until that
 * load succeeds. Deleting posts the same two ids to a second endpoint, and DeletePublishTask
 * closes the host activity once the reply carries an info string.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.CircleFlowIndicator;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression lets the fragment keep a constructor with arguments next to the required
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class MineReleaseHouseRentDetailFragment extends BaseFragment {
    private TextView titleView;//标题
    private TextView statusView;//状态
    private TextView moneyView;//出价
    private TextView rentalTypeView;//出租类型
    private TextView areaView;//面积
    private TextView payTypeView;//付款方式
    private TextView decorationView;//装修
    private TextView checkTimeView;//入住时间
    private TextView houseDetailsView;//描述
    private TextView configView;//配置
    private TextView createTimeView;//创建时间
    private TextView updateView;//修改
    private TextView deleteView;//删除
    private RelativeLayout flowContainer;
    private TextView emptyView;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;

    /**
     * Null until LoadDetailTask delivers a parsed entity; showDetail, showImages, onImageClick and
     * the edit button all read it.
     */
    private HouseRentEntity houseRent;
    /**
     * Taken from the host intent's "id" extra and sent as "id" in both the detail and the delete
     * requests.
     */
    private String houseId; //房源ID



    public MineReleaseHouseRentDetailFragment() {}
    /**
     * The given activity supplies the intent extras, the logged-in user for requests, and is the
     * screen finished after an edit.
     */
    public MineReleaseHouseRentDetailFragment(Activity activity) {
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.mine_release_house_rent_detail_layout, null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("我发布的租房详情");
        // Must be read before loadDetail, which sends houseId as a request parameter.
        houseId = activity.getIntent().getStringExtra("id");
        initTitleBar();
        // Views are looked up before listeners are bound and before the load callback writes into
        // them.
        initViews();
        bindListeners();
        loadDetail();
    }

    private void initViews() {
        View view = getView();
        flowContainer = (RelativeLayout) view.findViewById(R.id.mine_release_house_rent_detail_my_vf);
        emptyView = (TextView) view.findViewById(R.id.mine_release_house_rent_detail_my_tv);
        viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        titleView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_title);
        statusView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_status);
        moneyView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_money);
        rentalTypeView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_rental_type);
        areaView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_area);
        payTypeView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_pay_type);
        decorationView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_decoration);
        checkTimeView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_check_time);
        houseDetailsView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_house_details);
        createTimeView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_create_time);
        configView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_config);
        updateView = (TextView) view.findViewById(R.id.mine_release_house_rent_detail_update);
        deleteView = (TextView)view.findViewById(R.id.mine_release_house_rent_detail_delete);
    }
    //绑定监听
    private void bindListeners() {
        updateView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mine_release_house_rent_detail_update:
                // Editing needs the loaded entity's id, so taps before the detail arrives do
                // nothing.
                if (houseRent == null) break;
                Intent intent = new Intent(activity, UpdateRentDetailActivity.class);
                intent.putExtra("id", houseRent.getId());
                this.startActivity(intent);
                // Finishing here leaves the edit screen in place of this detail screen rather than
                // on top of it.
                activity.finish();
                break;
            case R.id.mine_release_house_rent_detail_delete:
                // The screen only closes later, when DeletePublishTask gets a reply with an info
                // string.
                deletePublish();
                break;
        }
    }

    /**
     * Runs only from onDetailLoaded after houseRent is set, so every field read below comes from
     * one parsed reply.
     */
    private void showDetail() {
        titleView.setText(houseRent.getTitle());
        moneyView.setText(houseRent.getRentPrice() + "元");
        houseDetailsView.setText(houseRent.getDescription());
        areaView.setText(houseRent.getAreaInfo() + "平");
        // A check-in value of "0" shows the any-time label; any other value, such as a date
        // string, is shown as received.
        if("0".equals(houseRent.getCheckInTime())){
            checkTimeView.setText("随时入住");
        }else {
            checkTimeView.setText(houseRent.getCheckInTime());
        }
        // Pay type codes "0" to "4" each map to one label; any other code, or a missing one,
        // leaves the text empty.
        String payTypeText  = "";
        String pt = houseRent.getPayType();
        if("0".equals(pt)){
            payTypeText = "面议";
        }
        if("1".equals(pt)){
            payTypeText = "押一付三";
        }
        if("2".equals(pt)){
            payTypeText = "押一付半年";
        }
        if("3".equals(pt)){
            payTypeText = "半年付";
        }
        if("4".equals(pt)){
            payTypeText = "年付";
        }
        payTypeView.setText(payTypeText);
        // Status codes "0" to "2" map to closed, under review and approved; unknown codes show
        // nothing.
        String statusText = "";
        String status = houseRent.getStatus();
        if("0".equals(status)){
            statusText = "关闭";
        }
        if("1".equals(status)){
            statusText = "审核中";
        }
        if("2".equals(status)){
            statusText = "已通过";
        }
        statusView.setText(statusText);
        createTimeView.setText(houseRent.getCreateTime());
        // Rent type codes start at "1"; there is no label for "0", so it shows as empty like any
        // unknown code.
        String rentTypeText = "";
        String type = houseRent.getRentType();
        if("1".equals(type)){
            rentTypeText = "整租";
        }
        if("2".equals(type)){
            rentTypeText = "单间出租";
        }
        if("3".equals(type)){
            rentTypeText = "床位出租";
        }
        rentalTypeView.setText(rentTypeText);
        // Decoration codes "1" to "4" map to labels from bare shell up to fine finish; others give
        // an empty string.
        String decorateText = "";
        String decorate = houseRent.getDecorate();
        if("1".equals(decorate)){
            decorateText = "毛坯";
        }
        if("2".equals(decorate)){
            decorateText = "简单装修";
        }
        if("3".equals(decorate)){
            decorateText = "中等装修";
        }
        if("4".equals(decorate)){
            decorateText = "精装修";
        }
        decorationView.setText(decorateText);
        // Each known config code appends its label plus three spaces, in the order the server sent
        // them; for example ["1", "7"] gives the bed label then the air-conditioner label, unknown
        // codes are skipped and a repeated code appears twice.
        String configText = "";
        LogUtils.log("就是任性"+houseRent.getConfigList());
        for (String s : houseRent.getConfigList()) {
            if ("1".equals(s)) {
                configText += "床   ";
            }
            if ("2".equals(s)) {
                configText += "衣柜   ";
            }
            if ("3".equals(s)) {
                configText += "沙发   ";
            }
            if ("4".equals(s)) {
                configText += "电视   ";
            }
            if ("5".equals(s)) {
                configText += "冰箱   ";
            }
            if ("6".equals(s)) {
                configText += "洗衣机   ";
            }
            if ("7".equals(s)) {
                configText += "空调   ";
            }
            if ("8".equals(s)) {
                configText += "热水器   ";
            }
            if ("9".equals(s)) {
                configText += "宽带   ";
            }
            if ("10".equals(s)) {
                configText += "暖气   ";
            }
        }
        configView.setText(configText);
        // Images are shown last, after every text field is filled.
        showImages();
    }
    /**
     * 展示图片
     */
    private void showImages() {
        // Each image URL is wrapped in a ViewFlowEntity, the item type the carousel takes.
        List data = new ArrayList();
        for (int i = 0; i < houseRent.getImageList().size(); i++) {
            ViewFlowEntity viewFlowEntity = new ViewFlowEntity();
            viewFlowEntity.setImageUrl(houseRent.getImageList().get(i));
            data.add(viewFlowEntity);
        }
        // With at least one image the carousel is shown; otherwise its container is hidden and the
        // empty-state text appears in its place.
        if (houseRent.getImageList() != null && houseRent.getImageList().size() > 0) {
            showViewFlow(data, activity);
        } else {
            flowContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The detail request shows a wait dialog and allows cached replies.
     */
    private void loadDetail() {
        Map params = new HashMap();
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("id", houseId);
        LoadDetailTask task = new LoadDetailTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        task.sendRequest("https://app.example/portal/index.php?s=/Jmobile/RentHouse/myPublishDetail", params);

    }
    /**
     * The delete request also shows the wait dialog but asks for no cache, so each tap reaches the
     * server.
     */
    private void deletePublish() {
        Map params = new HashMap();
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("id", houseId);
        DeletePublishTask deleteTask = new DeletePublishTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, false);
        deleteTask.sendRequest("https://app.example/portal/index.php?s=/Jmobile/RentHouse/delMyPublish", params);
    }
    @Override
    public void onImageClick(int position) {
        // The viewer receives the whole image list, carried inside a CarpoolingEntity under the
        // "entity" key, not just the tapped position.
        if (houseRent.getImageList() != null && houseRent.getImageList().size()  > 0) {
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            CarpoolingEntity carpoolingEntity = new CarpoolingEntity();
            carpoolingEntity.setImageList(houseRent.getImageList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", carpoolingEntity);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast("暂无图片", activity);
        }
    }

    //发布的租房详情
    private class LoadDetailTask extends NetworkTask {
        public LoadDetailTask(Activity activity, String msg,
                              boolean hasDialog, boolean needCache) {
            super(activity, msg, hasDialog, needCache);
        }
        @Override
        public Object parseResponse(JSONObject response) {
            return parseDetail(response);
        }

        @Override
        public void onError(VolleyError error) {

        }
        /**
         * Every key read here is required: if any field, image_list or config_list is absent,
         * getString or getJSONArray throws, the result becomes null and lastError is set.
         */
        public HouseRentEntity parseDetail(JSONObject obj) {
            HouseRentEntity carpooling = null;
            try {
                carpooling = new HouseRentEntity();
                JSONObject dataObj = obj.getJSONObject("data");
                carpooling.setId(dataObj.getString("id"));
                carpooling.setTitle(dataObj.getString("title"));
                carpooling.setStatus(dataObj.getString("status"));
                carpooling.setDecorate(dataObj.getString("decorate"));
                carpooling.setRentPrice(dataObj.getString("rent_price"));
                carpooling.setPayType(dataObj.getString("pay_type"));
                carpooling.setDescription(dataObj.getString("description"));
                carpooling.setCheckInTime(dataObj.getString("check_in_time"));
                carpooling.setCreateTime(dataObj.getString("create_time"));
                carpooling.setAreaInfo(dataObj.getString("area_info"));
                carpooling.setRentType(dataObj.getString("rent_type"));
                ArrayList<String> images = new ArrayList<String>();
                JSONArray image_array = dataObj.getJSONArray("image_list");
                for (int i = 0; i < image_array.length(); i++) {
                    images.add(image_array.getString(i));
                }
                carpooling.setImageList(images);

                ArrayList<String> configs = new ArrayList<String>();
                JSONArray config_array = dataObj.getJSONArray("config_list");
                for (int i = 0; i < config_array.length(); i++) {
                    configs.add(config_array.getString(i));
                }
                carpooling.setConfigList(configs);

            } catch (JSONException e) {
                carpooling = null;
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return carpooling;
        }
        @Override
        public void onSuccess(Object data) {
            onDetailLoaded((HouseRentEntity) data);
        }
        public void onDetailLoaded(HouseRentEntity data) {
            // The screen is filled only when parsing left no error and produced an entity;
            // otherwise it keeps its empty views.
            if (lastError == null && data != null) {
                houseRent = data;
                showDetail();
            }
        }
    }
    //删除发布
    private class DeletePublishTask extends NetworkTask {
        public DeletePublishTask(Activity activity, String msg,
								 boolean hasDialog, boolean needCache) {
            super(activity, msg, hasDialog, needCache);
        }
        @Override
        public Object parseResponse(JSONObject response) {
            return parseInfo(response);
        }

        @Override
        public void onError(VolleyError error) {

        }
        /**
         * Returns the reply's "info" text; if the key is missing it returns null and sets
         * lastError.
         */
        public String parseInfo(JSONObject obj) {
            String info = null;
            try {
                info = obj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }
        @Override
        public void onSuccess(Object data) {
            onDeleted((String) data);
        }
        public void onDeleted(String data) {
            // Closing the host activity returns the user to the previous screen once the delete is
            // confirmed.
            if (lastError == null && data != null)
                hostActivity.finish();
        }
    }
}
