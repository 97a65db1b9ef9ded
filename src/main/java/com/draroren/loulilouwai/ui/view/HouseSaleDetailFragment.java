/*
 * Shows one property-for-sale listing. onActivityCreated reads the listing id from the host
 * activity's intent, looks up the views and sends a detail request carrying that id and the user
 * id. The inner SaleDetailLoader turns the response's data object into a HouseSaleEntity, stores
 * it in the fragment's entity field and calls bindData. bindData fills the text fields, maps
 * numeric codes to labels and builds the image carousel. entity stays null until that response is
 * bound, so the phone tap handler checks it first.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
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

@SuppressLint("ValidFragment")
public class HouseSaleDetailFragment extends BaseFragment {
    private ViewFlow imageFlow;
    private RelativeLayout imageContainer;
    private TextView emptyImageText;
    private TextView titleText;
    private TextView addressText;
    private TextView priceText;
    private TextView decorationText;
    private TextView areaText;
    private TextView loanText;
    private TextView detailsText;
    private TextView fiveYearText;
    private TextView houseTypeText;
    private TextView nameText;
    private TextView phoneText;
    private RelativeLayout phoneLayout;

    /**
     * Set only by the Activity constructor. onActivityCreated reads the intent through it, so a
     * fragment made with the no-arg constructor has no activity here.
     */
    private Activity activity;
    /**
     * Null until the detail response is bound; the phone and image click handlers read it.
     */
    private HouseSaleEntity entity;
    private CircleFlowIndicator indicator;
    /**
     * Comes from the id extra, which HouseSaleListFragment puts on the intent when a row is
     * tapped.
     */
    private String houseId;

    public HouseSaleDetailFragment() {
    }

    public HouseSaleDetailFragment(Activity context) {
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.house_sale_detail_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("房屋出售详情");
        // Read before the request map is built, since the id is the request's lookup key; a
        // missing extra leaves it null.
        houseId = activity.getIntent().getStringExtra("id");
        initTitleBar();
        // Views must be looked up before the request is sent, so bindData finds its TextViews when
        // the response arrives.
        initViews();
        initListeners();
        Map map = new HashMap();
        map.put("id", houseId);
        map.put("user_id", loadUserEntity(activity).getUserId());

        // Unlike the list loaders, this loader passes true for the error-dialog flag. Its own
        // onError does nothing.
        SaleDetailLoader loader = new SaleDetailLoader(activity, getString(R.string.please_wait_a_latter), true, true);
        loader.execute("https://portal.example/index.php?s=/Jmobile/SaleHouse/detail", map);
        LogUtils.debug("https://portal.example/index.php?s=/Jmobile/SaleHouse/detail/json/" + map.toString());
    }

    private void initViews() {
        View view = getView();
        imageContainer = (RelativeLayout) view.findViewById(R.id.house_sale_detail_my_vf);
        emptyImageText = (TextView) view.findViewById(R.id.house_sale_detail_my_tv);
        imageFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        indicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        titleText = (TextView) view.findViewById(R.id.house_sale_detail_title);
        addressText = (TextView) view.findViewById(R.id.house_sale_detail_address);
        priceText = (TextView) view.findViewById(R.id.house_sale_detail_money);
        areaText = (TextView)view.findViewById(R.id.house_sale_detail_area);
        decorationText = (TextView) view.findViewById(R.id.house_sale_detail_decoration);
        loanText = (TextView) view.findViewById(R.id.house_sale_detail_is_loan);
        detailsText = (TextView) view.findViewById(R.id.house_sale_detail_house_details);
        phoneText = (TextView) view.findViewById(R.id.house_sale_detail_phone);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.house_sale_detail_phone_layout);
        nameText = (TextView) view.findViewById(R.id.house_sale_detail_name);
        houseTypeText = (TextView) view.findViewById(R.id.house_sale_detail_house_type);
        fiveYearText = (TextView) view.findViewById(R.id.house_sale_detail_property_right_five);
    }

    private void initListeners() {
        // The fragment itself is the listener; onClick dispatches on the view id.
        phoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView)
    {
        // The base class sees the click first; the switch below handles only the phone row.
        super.onClick(paramView);
        int id = paramView.getId();
        switch (id)
        {
            case R.id.house_sale_detail_phone_layout:
                // A tap before the response is bound does nothing, because entity is still null.
                if (entity != null)
                {
                    dialPhone(entity.getContactTel(), activity);
                }
                break;
        }
    }

    private void bindData() {
        titleText.setText(entity.getTitle());
        nameText.setText(entity.getUserRealName());
        // The number is wrapped in <u> and passed through Html.fromHtml so it displays underlined.
        phoneText.setText(Html.fromHtml("<u>" + entity.getContactTel() + "</u>"));
        // The address is joined as building-unit-room, for example 3-2-501.
        addressText.setText(entity.getBuildingName() + "-" + entity.getUnitName() + "-" + entity.getRoomName());
        priceText.setText(entity.getSalePrice() + "元");
        detailsText.setText(entity.getDescription());
        // Only the exact string "1" shows the yes label; any other value, including null, shows
        // the no label.
        fiveYearText.setText("1".equals(entity.getIsFive()) ? "是" : "否");
        // Only codes 1 to 3 get a label; any other value leaves the field blank instead of showing
        // the raw code.
        String houseType = "";
        String type = entity.getHouseType();
        if("1".equals(type))
        {
            houseType = "普通住宅";
        }
        else if("2".equals(type))
        {
            houseType = "公寓";
        }
        else if("3".equals(type))
        {
            houseType = "别墅";
        }
        houseTypeText.setText(houseType);
        // Only codes 1 to 4 get a label; anything else leaves the decoration text blank.
        String decoration = "";
        String dec = entity.getDecorate();
        if("1".equals(dec))
        {
            decoration = "毛坯";
        }
        else if("2".equals(dec))
        {
            decoration = "简单装修";
        }
        else if("3".equals(dec))
        {
            decoration = "中等装修";
        }
        else if("4".equals(dec))
        {
            decoration = "精装修";
        }
        decorationText.setText(decoration);
        // Only 0 and 1 are mapped; any other value leaves the loan text blank.
        String isLoan = "";
        String loan = entity.getIsLoan();
        if("0".equals(loan))
        {
            isLoan = "不可贷款";
        }
        else if("1".equals(loan))
        {
            isLoan = "可贷款";
        }
        loanText.setText(isLoan);
        areaText.setText(entity.getAreaInfo() + "平");
        // Runs last, once entity is known to be non-null, because it reads the image list.
        setupImageFlow();
    }

    /**
     * Wraps each image URL in a ViewFlowEntity for the carousel. With a null or empty image list
     * it hides the carousel container and shows the no-image text instead.
     */
    private void setupImageFlow()
    {
        List list = new ArrayList();
        // The null check sits in the loop condition, so a null list simply yields no entries.
        for(int i = 0; entity.getImageList() != null && i < entity.getImageList().size(); i++)
        {
            ViewFlowEntity vfe = new ViewFlowEntity();
            vfe.setImageUrl(entity.getImageList().get(i));
            list.add(vfe);
        }
        if((entity.getImageList() != null) && (entity.getImageList().size() > 0))
        {
            showViewFlow(list, activity);
        }
        else
        {
            imageContainer.setVisibility(View.GONE);
            emptyImageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFlowItemClick(int index)
    {
        if((entity.getImageList() != null) && (entity.getImageList().size() > 0))
        {
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            // The URLs travel in a CarpoolingEntity under the entity extra; only its image list is
            // filled.
            CarpoolingEntity carpoolingEntity = new CarpoolingEntity();
            carpoolingEntity.setImageList(entity.getImageList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", carpoolingEntity);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            showToast("暂无图片", activity);
        }
    }

    private class SaleDetailLoader extends NetworkTask
    {

        @Override
        public Object parseResponse(JSONObject paramJSONObject)
        {
            return parseEntity(paramJSONObject);
        }

        @Override
        public void onSuccess(Object paramObject)
        {
            showEntity((HouseSaleEntity)paramObject);
        }

        public SaleDetailLoader(Activity activity, String message, boolean isShowDialog, boolean isShowErrorDialog) {
            super(activity, message, isShowDialog, isShowErrorDialog);
        }

        /**
         * Empty on purpose here: after a failure the fields keep their layout defaults and entity
         * stays null, so the phone row does nothing.
         */
        @Override
        public void onError(VolleyError error)
        {

        }

        /**
         * Fills a new HouseSaleEntity from the data object. A JSONException stops at the first
         * missing field, but the partly filled entity is still returned. image_list is read last,
         * so any earlier missing field means setImageList is never called.
         */
        public HouseSaleEntity parseEntity(JSONObject json)
        {
            HouseSaleEntity entity = new HouseSaleEntity();
            try
            {
                JSONObject object = json.getJSONObject("data");
                entity.setId(object.getString("id"));
                entity.setTitle(object.getString("title"));
                entity.setBuildingName(object.getString("building_name"));
                entity.setUnitName(object.getString("unit_name"));
                entity.setRoomName(object.getString("room_name"));
                entity.setDecorate(object.getString("decorate"));
                entity.setSalePrice(object.getString("sale_price"));
                entity.setUserRealName(object.getString("user_real_name"));
                entity.setContactTel(object.getString("contact_tel"));
                entity.setDescription(object.getString("description"));
                entity.setHouseType(object.getString("house_type"));
                entity.setIsLoan(object.getString("is_loan"));
                entity.setIsFive(object.getString("is_five"));
                entity.setAreaInfo(object.getString("area_info"));
                ArrayList list = new ArrayList();
                JSONArray array = object.getJSONArray("image_list");
                for(int i = 0; i < array.length(); i++)
                    list.add(array.getString(i));
                entity.setImageList(list);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return entity;
        }

        public void showEntity(HouseSaleEntity entity)
        {
            // parseEntity itself never returns null, so this check matters only if onSuccess
            // receives null.
            if(entity != null)
            {
                // Stored on the outer fragment before bindData, because bindData reads the field
                // rather than a parameter.
                HouseSaleDetailFragment.this.entity = entity;
                HouseSaleDetailFragment.this.bindData();
            }
        }
    }
}
