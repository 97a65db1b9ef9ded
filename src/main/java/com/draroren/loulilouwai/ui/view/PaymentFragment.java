/*
 * Shows the payment screen: a grid of fee entries and a server-driven list of ad sections drawn
 * below them. Once the host activity exists, the fragment reads the screen width, binds and wires
 * the views, then requests the ad list. AdvListRequest turns the JSON reply into PaymentAdvEntity
 * sections, each holding ViewFlowEntity items, and stores them in advEntities. showAdvs then
 * rebuilds advLayout from that state, sizing each image from screenWidth. Tapping an ad image goes
 * through setItemClick to open a web page, and the property fee entry routes on the stored user's
 * relation fields.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PaymentAdvEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check that flags fragments with a non-default constructor, such
 * as the one taking the host activity.
 */
@SuppressLint("ValidFragment")
public class PaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private RelativeLayout viewFlipperLayout;
    private TextView viewFlipperCloseView;
    private MyListView advList;
    /**
     * Null until a reply parses without error, and set back to null when a request fails; showAdvs
     * reads only this field.
     */
    private List<PaymentAdvEntity> advEntities;
    private DisplayMetrics displayMetrics;
    /**
     * Width in pixels, set in onActivityCreated and used as the base for every ad image size.
     */
    private int screenWidth;
    private LinearLayout
            advLayout,//广告
            propertyExpensesLayout,//物业费
            waterFeeLayout,//水费
            electricityFeeLayout,//电费
            heatLayout,//热力费
            cableTvLayout,//有线电视
            mobilePhoneLayout,//手机话费
            telephoneCallsLayout,//固定电话
            lotterySitePaymentLayout,//彩票网点缴费
            illegalPaymentLayout;//违章缴费


    public PaymentFragment() {
    }

    /**
     * Stores the host used for requests, inflation, toasts and starting activities throughout this
     * fragment.
     */
    public PaymentFragment(Activity hostActivity){
        this.hostActivity = hostActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.payment_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen width is read before bindViews and loadAdvList, because showAdvs
        // sizes every ad image from screenWidth.
        displayMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        setTitle(R.string.pay);
        setLeftBtnVisible();
        // bindViews must run before setClickListeners, since the listeners are set on the fields
        // it fills; both depend on getView, which is only non-null after onCreateView.
        bindViews();
        setClickListeners();
        getUserInfo(hostActivity);
        loadAdvList(false);
    }

    /**
     * Only fills fields from the inflated layout; nothing is shown or requested here.
     */
    private void bindViews() {
        View view = getView();
        this.viewFlipperCloseView = (TextView) view.findViewById(R.id.viewFlipper_layout_x);
        this.viewFlipperLayout = (RelativeLayout) view.findViewById(R.id.viewFlipper_layout);
        this.advList = (MyListView) view.findViewById(R.id.payment_layout_adv_list);
        this.advLayout = (LinearLayout) view.findViewById(R.id.payment_layout_adv_layout);
        this.propertyExpensesLayout = (LinearLayout) view.findViewById(R.id.payment_layout_property_expenses_layout);
        this.waterFeeLayout = (LinearLayout) view.findViewById(R.id.payment_layout_water_fee_layout);
        this.electricityFeeLayout = (LinearLayout) view.findViewById(R.id.payment_layout_electricity_fee_layout);
        this.heatLayout = (LinearLayout) view.findViewById(R.id.payment_layout_heat_layout);
        this.cableTvLayout = (LinearLayout) view.findViewById(R.id.payment_layout_cable_tv_layout);
        this.mobilePhoneLayout = (LinearLayout) view.findViewById(R.id.payment_layout_mobile_phone_layout);
        this.telephoneCallsLayout = (LinearLayout) view.findViewById(R.id.payment_layout_telephone_calls_layout);
        this.lotterySitePaymentLayout = (LinearLayout) view.findViewById(R.id.payment_layout_lottery_site_payment_layout);
        this.illegalPaymentLayout = (LinearLayout) view.findViewById(R.id.payment_layout_illegal_payment_layout);
    }

    /**
     * The fragment itself handles every click; onClick tells the sources apart by view id.
     */
    private void setClickListeners() {
        this.advList.setOnItemClickListener(this);
        this.viewFlipperCloseView.setOnClickListener(this);
        this.propertyExpensesLayout.setOnClickListener(this);
        this.waterFeeLayout.setOnClickListener(this);
        this.electricityFeeLayout.setOnClickListener(this);
        this.heatLayout.setOnClickListener(this);
        this.cableTvLayout.setOnClickListener(this);
        this.mobilePhoneLayout.setOnClickListener(this);
        this.telephoneCallsLayout.setOnClickListener(this);
        this.lotterySitePaymentLayout.setOnClickListener(this);
        this.illegalPaymentLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    /**
     * Only the property fee entry and the close control act; the other fee entries show the same
     * notice.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payment_layout_property_expenses_layout:
                // The stored relation fields are strings and must hold decimal integers for
                // Integer.valueOf; an empty value or "0" skips the fee check, while "12" leads to
                // checkPerFeeTask.
                if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateInfoId()) > 0){
                    checkPerFeeTask("1");
                }else {
                    // With no related id, a positive link count opens SwitchCellActivity and
                    // otherwise SelectCellActivity opens.
                    if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0){
                        startActivity(new Intent(hostActivity, SwitchCellActivity.class));
                    }else{
                        startActivity(new Intent(hostActivity,SelectCellActivity.class));
                    }
                }
                break;
            case R.id.payment_layout_water_fee_layout://水费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_electricity_fee_layout://电费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_heat_layout://热力费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_cable_tv_layout://有线电视
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_mobile_phone_layout://手机话费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_telephone_calls_layout://固定电话
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_lottery_site_payment_layout://彩票网点缴费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.payment_layout_illegal_payment_layout://违章缴费
                showToast("即将开通，敬请期待", hostActivity);
                break;
            case R.id.viewFlipper_layout_x:
                // GONE removes the flipper from layout, so the content below moves up rather than
                // leaving a gap.
                viewFlipperLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user and the ads each time the fragment comes back to the foreground, so
        // changes made on other screens show up here.
        getUserInfo(hostActivity);
        loadAdvList(false);
    }

    /**
     * The flag is passed as the request's cancelable setting; the wait dialog is always shown.
     */
    private void loadAdvList(boolean isCanCancel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        AdvListRequest advListRequest = new AdvListRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isCanCancel);
        advListRequest.getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/NewHomepageInfo/new_advert_list", params, 0);
    }

    /**
     * Parses on the request's own path and writes the result into the fragment's advEntities, then
     * redraws.
     */
    private class AdvListRequest extends ApiRequest<List<PaymentAdvEntity>> {

        public AdvListRequest(Activity activity, String dialogMessage, boolean showDialog, boolean cancelable) {
            super(activity, dialogMessage, showDialog, cancelable);
        }

        @Override
        public List<PaymentAdvEntity> parJson(JSONObject jsonObject) {
            List<PaymentAdvEntity> list = null;
            try {
                List<PaymentAdvEntity> parsedList = new ArrayList<PaymentAdvEntity>();
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject json = dataArray.getJSONObject(i);
                    PaymentAdvEntity entity = new PaymentAdvEntity();
                    entity.setId(json.getString("id"));
                    entity.setName(json.getString("name"));
                    entity.setImage(json.getString("image"));
                    JSONArray advArray = null;
                    List<ViewFlowEntity> tempList = new ArrayList<ViewFlowEntity>();
                    // A missing or null "adv" key leaves the section with an empty item list
                    // rather than a null one.
                    if (!json.isNull("adv")) {
                        advArray = json.getJSONArray("adv");
                    }
                    for (int j = 0; advArray != null && j < advArray.length(); j++) {
                        JSONObject obj = advArray.getJSONObject(j);
                        ViewFlowEntity viewFlowEntity = new ViewFlowEntity();
                        viewFlowEntity.setId(obj.getString("id"));
                        viewFlowEntity.setImageType(obj.getString("image_type"));
                        viewFlowEntity.setTitle(obj.getString("title"));
                        viewFlowEntity.setType(obj.getString("type"));
                        viewFlowEntity.setImgUrl(obj.getString("image"));
                        // Optional keys become "" when absent or JSON null, so the "1".equals
                        // checks in setItemClick see a plain non-match.
                        viewFlowEntity.setSpecialSign(obj.isNull("special_sign")?"":obj.getString("special_sign"));
                        viewFlowEntity.setLink(obj.isNull("link")?"":obj.getString("link"));//link ===外部连接
                        viewFlowEntity.setIsLinks(obj.isNull("is_links")?"":obj.getString("is_links"));//is_links =====1是外部链接
                        tempList.add(viewFlowEntity);
                    }
                    entity.setAdv(tempList);
                    parsedList.add(entity);
                }
                list = parsedList;
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return list;
        }

        @Override
        public void onSuccess(List<PaymentAdvEntity> list) {
            // After a parse error the previous advEntities and layout stay as they were; only a
            // clean parse replaces them.
            if (lastError == null && list != null) {
                advEntities = list;
                showAdvs();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A network failure clears the ads, so showAdvs hides the whole ad area.
            advEntities = null;
            showAdvs();
        }
    }

    /**
     * Rebuilds advLayout from scratch on each call, so repeated loads never stack duplicate rows.
     */
    private void showAdvs() {
        // An empty list is treated like null: the ad area is hidden.
        if ((advEntities != null) && (advEntities.size() >= 1)) {
            advLayout.removeAllViews();
            advLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < advEntities.size(); i++){
                final PaymentAdvEntity paymentAdvEntity = advEntities.get(i);
                View headView = hostActivity.getLayoutInflater().inflate(R.layout.payment_layout_adv_title, null);
                ImageView headImageView = (ImageView) headView.findViewById(R.id.payment_layout_adv_title_img);
                LinearLayout.LayoutParams headImgViewLayoutParams = (LinearLayout.LayoutParams) headImageView.getLayoutParams();
                // Integer division runs first, so for a 1080 px width the title height is
                // 1080/125=8, times 18, giving 144 px rather than about 155.
                headImgViewLayoutParams.height = (screenWidth/125*18);
                headImgViewLayoutParams.width = screenWidth;
                headImageView.setLayoutParams(headImgViewLayoutParams);
                displayImageViewAd(hostActivity, paymentAdvEntity.getImage(),headImageView);
                advLayout.addView(headView);
                // Each section adds a title image, then its items in order: a big image fills a
                // row alone and small images are paired two per row.
                for (int j = 0; paymentAdvEntity.getAdv() != null && j < paymentAdvEntity.getAdv().size(); j++){
                    final ViewFlowEntity viewFlow = paymentAdvEntity.getAdv().get(j);
                    if ("1".equals(paymentAdvEntity.getAdv().get(j).getImageType())){//1-	大图2-小图
                        View advBigView = hostActivity.getLayoutInflater().inflate(R.layout.payment_layout_adv_img_big, null);
                        ImageView imageView = (ImageView) advBigView.findViewById(R.id.payment_layout_adv_img_big_img);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // For 1080 px this gives 1080/50=21, times 19, so 399 px, with the full
                        // screen width.
                        layoutParams.height = (screenWidth/50*19);
                        layoutParams.width = screenWidth;
                        imageView.setLayoutParams(layoutParams);
                        displayImageViewAd(hostActivity, viewFlow.getImgUrl(),imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setItemClick(viewFlow);
                            }
                        });
                        advLayout.addView(advBigView);
                    }else {
                        View advSmallView = hostActivity.getLayoutInflater().inflate(R.layout.payment_layout_adv_img_small, null);
                        ImageView imageOneView = (ImageView) advSmallView.findViewById(R.id.payment_layout_adv_img_big_small_one);
                        ImageView imageTwoView = (ImageView) advSmallView.findViewById(R.id.payment_layout_adv_img_big_small_two);
                        LinearLayout.LayoutParams imageOneViewLayoutParams = (LinearLayout.LayoutParams) imageOneView.getLayoutParams();
                        // Each small slot is half the width; for 1080 px the height is 540/125=4,
                        // times 116, giving 464 px.
                        imageOneViewLayoutParams.height = (screenWidth/2/125*116);
                        imageOneViewLayoutParams.width = (screenWidth/2);
                        imageOneView.setLayoutParams(imageOneViewLayoutParams);
                        LinearLayout.LayoutParams imageTwoViewLayoutParams = (LinearLayout.LayoutParams) imageTwoView.getLayoutParams();
                        imageTwoViewLayoutParams.height = (screenWidth/2/125*116);
                        imageTwoViewLayoutParams.width = (screenWidth/2);
                        imageTwoView.setLayoutParams(imageTwoViewLayoutParams);
                        displayImageViewAd(hostActivity, viewFlow.getImgUrl(),imageOneView);
                        imageOneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setItemClick(viewFlow);
                            }
                        });
                        // a following small image fills the second slot of the same row
                        if (paymentAdvEntity.getAdv() != null && (j+1) < paymentAdvEntity.getAdv().size()){
                            // Only a following item of type "2" is pulled into this row, and j++
                            // makes the outer loop skip it; otherwise the second slot keeps no
                            // image and no listener.
                            if ("2".equals(paymentAdvEntity.getAdv().get(j+1).getImageType())){
                                j++;
                                final ViewFlowEntity secondViewFlow = paymentAdvEntity.getAdv().get(j);
                                displayImageViewAd(hostActivity, secondViewFlow.getImgUrl(),imageTwoView);
                                imageTwoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setItemClick(secondViewFlow);
                                    }
                                });

                            }
                        }
                        // Any image type other than "1" takes this small-row path, but only type
                        // "2" can fill the second slot.
                        advLayout.addView(advSmallView);
                    }
                }
            }
        } else {
            advLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set the same extras and differ only in the detail path used for the fallback
     * URL; special_sign "1" picks ExternalAdvWebActivity in either branch.
     */
    public void setItemClick(ViewFlowEntity obj){
        if ("1".equals(obj.getType())){
            Intent intent;
            if ("1".equals(obj.getSpecialSign())){
                intent = new Intent(hostActivity, ExternalAdvWebActivity.class);
            }else {
                intent = new Intent(hostActivity, WebViewActivity.class);
            }
            intent.putExtra("title", obj.getTitle());
            intent.putExtra("flag", "share");
            intent.putExtra("name", obj.getTitle());
            intent.putExtra("summary", StringUtils.isEmpty(obj.getSummary())?"":obj.getSummary());
            // With is_links "1" the stored link is opened as given; otherwise a detail URL is
            // built from the ad id and the stored user id.
            if ("1".equals(obj.getIsLinks())){//链接是外部
                intent.putExtra("url", obj.getLink());
            }else {
                intent.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/AdvDetail/detail/advert_id/" + obj.getId() + "/user_id/" + loadUserEntity(hostActivity).getUserId());
            }
            intent.putExtra("web_share_url", obj.getShareUrl());
            startActivity(intent);
        }else {
            Intent intent;
            if ("1".equals(obj.getSpecialSign())){
                intent = new Intent(hostActivity, ExternalAdvWebActivity.class);
            }else {
                intent = new Intent(hostActivity, WebViewActivity.class);
            }
            intent.putExtra("title", obj.getTitle());
            intent.putExtra("flag", "share");
            intent.putExtra("name", obj.getTitle());
            intent.putExtra("summary", StringUtils.isEmpty(obj.getSummary())?"":obj.getSummary());
            if ("1".equals(obj.getIsLinks())){//链接是外部
                intent.putExtra("url", obj.getLink());
            }else {
                // For example, type "2", id "7" and is_links "0" open the advert_detail_list page
                // with id 7 and the current user id.
                intent.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/NewHomepageInfo/advert_detail_list/id/" + obj.getId() + "/user_id/" + loadUserEntity(hostActivity).getUserId());
            }
            intent.putExtra("web_share_url", obj.getShareUrl());
            startActivity(intent);
        }
    }

}
