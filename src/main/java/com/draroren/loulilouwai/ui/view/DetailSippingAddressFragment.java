/*
 * Shows one saved shipping address and can validate it and post it back to the server. When the
 * activity is created, the fragment reads the address id from the host activity's intent and binds
 * the views as read-only fields. It then calls displayDefault, whose DetailRequest parses the
 * reply's "data" object into a MyAddressEntity that displayValue writes into the views. On the
 * save path, verifyPost checks the field texts and fills addressEntity, and submitAddress then
 * sends that entity through SaveRequest, which finishes the host activity once the server returns
 * an "info" message.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址详情
 */
@SuppressLint("ValidFragment")
public class DetailSippingAddressFragment extends BaseFragment implements View.OnClickListener {
     
    /**
     * Bound in initView; the displayed values are written by displayValue and read back by
     * verifyPost.
     */
    EditText nameInput;
    EditText addressInput;
    EditText zipCodeInput;
    EditText telInput;
    TextView cityView;
    RelativeLayout areaLayout;
    /**
     * verifyPost replaces this with a new entity on every call but fills it only when every check
     * passes, so submitAddress must follow a true result.
     */
    MyAddressEntity addressEntity;
    
    /**
     * Taken from the intent's "id" extra and sent as "id" by both the detail and the save request.
     */
    String addressId;
    
    public DetailSippingAddressFragment()
    {
    
    }
    
    /**
     * hostActivity is needed by getValue, the toasts and both requests; the no-argument
     * constructor leaves it unset.
     */
    public DetailSippingAddressFragment(Activity activity)
    {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_address_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("收货地址详情");
        setLeftBtnVisible();
        // The order matters: addressId must be read before displayDefault sends it, and initView
        // must bind the views that displayValue later fills when the reply arrives.
        addressId = getValue();
        initView();
        initListener();
        displayDefault();
        
    }
    
    public String getValue()
    {
        // Returns null when the intent carries no "id" extra.
        return hostActivity.getIntent().getStringExtra("id");
    }

    public void initView() {
        View view = getView();
        areaLayout = (RelativeLayout) view.findViewById(R.id.get_area);
        cityView = (TextView) view.findViewById(R.id.city_string);
        nameInput = (EditText) view.findViewById(R.id.person_name);
        addressInput = (EditText) view.findViewById(R.id.detail_address);
        zipCodeInput = (EditText) view.findViewById(R.id.zip_code);
        telInput = (EditText) view.findViewById(R.id.person_tel);
        // Turning focus off on the four inputs means the user cannot type into them, so the fields
        // only display what the server returned.
        nameInput.setFocusable(false);
        addressInput.setFocusable(false);
        zipCodeInput.setFocusable(false);
        telInput.setFocusable(false);
    }

    public void initListener() {
        // Only the area row is registered here, and its case in onClick does nothing.
        areaLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_btn:
            if(verifyPost())
            {
                submitAddress();
            }
            break;
        case R.id.left_btn:
                hostActivity.finish();
            break;
        case R.id.get_area:
            break;
        default:
            break;
        }
    }

    /**
     * Runs the checks in a fixed order, and the first check that fails shows its toast and ends
     * the chain. For example, with an empty name and an empty zip code, only the name message
     * appears and the method returns false.
     */
    public boolean verifyPost() {
        boolean isvalidate = false;
        addressEntity = new MyAddressEntity();
        String name = nameInput.getText().toString();
        String add = addressInput.getText().toString();
        String zipCode = zipCodeInput.getText().toString();
        String tel = telInput.getText().toString();
        String city = cityView.getText().toString();
        if(StringUtils.isEmpty(name))
        {
            showToast("姓名不能为空", hostActivity);
        }else if(StringUtils.isEmpty(city))
        {
            showToast("所在地区不能为空", hostActivity);
        }else if(StringUtils.isEmpty(zipCode))
        {
            showToast("邮编不能为空", hostActivity);
        }else if(StringUtils.isEmpty(add))
        {
            showToast("地址不能为空", hostActivity);
        }else if(StringUtils.isEmpty(tel))
        {
            showToast("电话格式不正确", hostActivity);
        }else if(!checkPost(zipCode))
        {
            showToast("邮编格式不正确", hostActivity);
        }else if(!isMobile(tel))
        {
            showToast("电话格式不正确", hostActivity);
        }else
        {
            // The region text is joined directly to the street text with no separator: "A B C"
            // plus "Road 1" gives "A B CRoad 1". The type is fixed at "2".
            addressEntity.setAddress(city+add);
            addressEntity.setName(name);
            addressEntity.setZipCode(zipCode);
            addressEntity.setTel(tel);
            addressEntity.setType("2");
            addressEntity.setUserID(loadUserEntity(hostActivity).getUserId());
            addressEntity.setId(addressId);
            isvalidate = true;
        }
        return isvalidate;
    }
    
    
    
    
        public boolean checkPost(String post) 
        { 
            // Pattern.matches requires the whole string to be six digits with a non-zero first
            // digit: "100080" passes, while "012345" and "1000801" fail.
            return Pattern.matches("[1-9]\\d{5}(?!\\d)", post); 
        } 
        
        public static boolean isMobile(String mobiles) {
            // Accepts exactly eleven characters that start with 1, for example "13800000000";
            // "12800000000" fails on its second digit.
            Pattern p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
    
    private void submitAddress() {
        final Map<String, String> params = new HashMap<String,String>();
        // Both user keys carry the logged-in user's id, once through the entity and once read
        // directly.
        params.put("user_uid", addressEntity.getUserID());
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("address", addressEntity.getAddress());
        params.put("shipping_name", addressEntity.getName());
        params.put("shipping_tel", addressEntity.getTel());
        params.put("youbian", addressEntity.getZipCode());
        params.put("type", addressEntity.getType());
        params.put("id", addressEntity.getId());
        params.put("province_id", addressEntity.getProvinceID());
        params.put("citys_id", addressEntity.getCityID());
        params.put("area_id", addressEntity.getAreaID());
        
        // The arguments show the please-wait dialog and leave isFinish false, so
        // SaveRequest.onSuccess closes the screen itself.
        new SaveRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),true,false).getJsonObjectRequest("https://mall.example/shop/index.php?s=/Jmobile/ShippingAddress/save",params);
    }

    private class SaveRequest extends ApiRequest<String>
    {
        public SaveRequest(Activity activity, String hintText,
                boolean isShowDialog, boolean isFinish) {
            super(activity, hintText, isShowDialog, isFinish);
        }

        @Override
        public String parJson(JSONObject object) {
            String message = null;
            try {
                // A missing "info" key sets lastError and returns null, and onSuccess then does
                // nothing.
                message = object.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return message;
        }

        @Override
        public void onSuccess(String message) {
            // Both conditions must hold, so a reply that failed to parse neither shows a toast nor
            // closes the screen.
            if(lastError==null && message!=null){
                showToast(message, activity);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
        
    }
    
    public void displayDefault()
    {
        final Map<String, String> params = new HashMap<String,String>();
        
        // The same user id is sent under both user keys, the same pair that submitAddress sends.
        params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("id", addressId);
        
        new DetailRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),true,false).getJsonObjectRequest("https://mall.example/shop/index.php?s=/Jmobile/ShippingAddress/detail",params);
    }
    
    private class DetailRequest extends ApiRequest<MyAddressEntity>{

        public DetailRequest(Activity activity, String hintText,
                boolean isShowDialog, boolean isFinish) {
            super(activity, hintText, isShowDialog, isFinish);
        }

        @Override
        public MyAddressEntity parJson(JSONObject object) {
            MyAddressEntity entity = null;
            try {
                entity = new MyAddressEntity();
                // Every key is read with getString, so any key missing from "data" throws
                // JSONException; lastError is then set and the method returns null instead of a
                // half-filled entity.
                JSONObject data = object.getJSONObject("data");
                entity.setAddress(data.getString("address"));
                entity.setName(data.getString("shipping_name"));
                entity.setTel(data.getString("shipping_tel"));
                entity.setType(data.getString("type"));
                entity.setZipCode(data.getString("youbian"));
                entity.setProvinceName(data.getString("province_name"));
                entity.setCityName(data.getString("city_name"));
                entity.setAreaName(data.getString("area_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }

        @Override
        public void onSuccess(MyAddressEntity result) {
            // If parsing failed, the fields keep the empty text from the layout.
            if(lastError==null && result!=null){
                displayValue(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
        
    }
    public void displayValue(MyAddressEntity entity)
    {
        // Missing region names become empty strings before they are joined with spaces: "A", "B"
        // and null give "A B ".
        String province = entity.getProvinceName()==null?"":entity.getProvinceName();
        String city = entity.getCityName()==null?"":entity.getCityName();
        String area = entity.getAreaName()==null?"":entity.getAreaName();
        cityView.setText(province+" "+city+" "+area);
        nameInput.setText(entity.getName());
        addressInput.setText(entity.getAddress());
        // A zip code of "0" is shown as the placeholder text "暂无邮编" rather than as the digit.
        if("0".equals(entity.getZipCode()))
        {
            zipCodeInput.setText("暂无邮编");
        }else
        {
            zipCodeInput.setText(entity.getZipCode());
        }
        
        telInput.setText(entity.getTel());
    }
}
