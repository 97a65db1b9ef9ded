/*
 * Runs the form for a new shipping address and posts it to the shop server. The region (province,
 * city and area, each with a name and id) comes from the host activity's intent when the form
 * opens, or later from ProvinceAcitivty's result. The name, detail address, zip code and phone
 * come from the text fields. On confirm, verifyPost checks the fields in a fixed order and fills
 * addressEntity, then submitAddress posts it through SaveAddressRequest. A response holding "info"
 * calls saveAddress, returns result code 202 to the caller and closes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construct through the Activity overload so hostActivity is set; every step from initView to
 * submission dereferences it.
 */
@SuppressLint("ValidFragment")
public class AddShippingAddressFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout areaLayout;
    TextView cityText;
    /**
     * Written by readRegionExtras and fillFromIntent and read by verifyPost, which requires all
     * three ids to be non-empty.
     */
    String provinceName, areaName, cityName, provinceId, cityId, areaId;
    EditText nameEdit, addressEdit, zipEdit, telEdit;
    /**
     * Rebuilt on every verifyPost call; submitAddress reads it, so it must only run after
     * verifyPost returns true.
     */
    MyAddressEntity addressEntity;

    /**
     * Code handed back to the calling activity after a successful save; onSuccess reaches it
     * through the outer-instance reference because onActivityResult has a parameter with the same
     * name.
     */
    private int resultCode = 202;

    public AddShippingAddressFragment() {
    }

    public AddShippingAddressFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_address_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加收货地址");
        setLeftBtnVisible();
        setRightBtnText("确定");
        setRightBtnVisible();

        // initView must come first because initListener and readRegionExtras use the views it
        // looks up.
        initView();
        initListener();
        readRegionExtras();
        // Opens the city database only to log how many provinces selectProList returns; the list
        // is not kept.
        CityDbHelper cityDbHelper = new CityDbHelper(hostActivity);
        LogUtils.i("" + cityDbHelper.selectProList().size());

    }

    private void readRegionExtras() {
        Intent intent = hostActivity.getIntent();
        provinceName = intent.getStringExtra("proName");
        provinceId = intent.getStringExtra("proID");
        areaName = intent.getStringExtra("areaName");
        cityId = intent.getStringExtra("cityID");
        cityName = intent.getStringExtra("cityName");
        areaId = intent.getStringExtra("areaID");
        // The label is written only when all six extras are present, but the ids are stored either
        // way.
        if (!StringUtils.isEmpty(areaId) && !StringUtils.isEmpty(provinceName)
                && !StringUtils.isEmpty(provinceId) && !StringUtils.isEmpty(areaName) &&
                !StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(cityName)) {
            cityText.setText(provinceName + " " + cityName + " "
                    + areaName);
        }
        LogUtils.i("areaID" + areaId);
    }

    public void initView() {
        View v = getView();
        areaLayout = (RelativeLayout) v.findViewById(R.id.get_area);
        cityText = (TextView) v.findViewById(R.id.city_string);

        nameEdit = (EditText) v.findViewById(R.id.person_name);
        addressEdit = (EditText) v.findViewById(R.id.detail_address);
        zipEdit = (EditText) v.findViewById(R.id.zip_code);
        telEdit = (EditText) v.findViewById(R.id.person_tel);

    }

    public void initListener() {
        areaLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 设置收货地址
            case R.id.get_area:
                // Region picker, opened with type "add"; its result comes back through
                // onActivityResult.
                Intent intent2 = new Intent(hostActivity, ProvinceAcitivty.class);
                intent2.putExtra("type", "add");
                startActivityForResult(intent2, 250);
                break;
            case R.id.right_btn:
                // Nothing is sent unless every check passes.
                if (verifyPost()) {
                    submitAddress();
                }
                break;
            case R.id.left_btn:
                hostActivity.finish();
                break;

            default:
                break;

        }

    }

    /**
     * Checks run in this order: region ids, name, region label, phone present, zip format if a zip
     * was entered, phone format, and detail address. The first failure shows one toast and returns
     * false, and a bad zip or phone also clears that field. Only when every check passes is
     * addressEntity filled, with type "2" and the logged-in user's id.
     */
    public boolean verifyPost() {
        addressEntity = new MyAddressEntity();
        boolean info = false;
        String name = nameEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String youbian = zipEdit.getText().toString();
        String tel = telEdit.getText().toString();
        String city = cityText.getText().toString();
        String addressMax = addressEdit.getText().toString();

        if (StringUtils.isEmpty(provinceId) || StringUtils.isEmpty(cityId)
                || StringUtils.isEmpty(areaId)) {
            showToast("请选择所在区域", hostActivity);

        } else if (StringUtils.isEmpty(name)) {
            showToast("请填写姓名", hostActivity);
        } else if (StringUtils.isEmpty(city)) {
            showToast("请选择所在区域", hostActivity);
        } else if (StringUtils.isEmpty(tel)) {
            showToast("请填写正确电话", hostActivity);
        } else if (!StringUtils.isEmpty(youbian) && !checkPost(youbian)) {
            // The zip is optional; it is checked only when it is non-empty.
            showToast("请填写正确邮编", hostActivity);
            zipEdit.setText("");
        } else if (isMobile(tel) == false) {
            showToast("请填写正确电话", hostActivity);
            telEdit.setText("");
        } else if (StringUtils.isEmpty(addressMax)) {
            showToast("请填写详细地址", hostActivity);
        } else {
            addressEntity.setAddress(address);
            addressEntity.setName(name);
            addressEntity.setZipCode(youbian);
            addressEntity.setTel(tel);
            addressEntity.setType("2");
            addressEntity.setUserID(loadUserEntity(hostActivity).getUserId());
            addressEntity.setProvinceID(provinceId);
            addressEntity.setCityID(cityId);
            addressEntity.setAreaID(areaId);
            info = true;

        }
        return info;

    }

    public boolean checkPost(String post) {
        // String.matches requires the whole input to match, so only six digits with a non-zero
        // first digit pass: "100000" passes, while "012345" and "1000000" fail.
        String regex = "[1-9]\\d{5}(?!\\d)";
        return post.matches(regex);
    }

    public static boolean isMobile(String number) {
        // The pattern requires exactly 11 characters starting with 1, so "13812345678" passes and
        // any ten- or twelve-digit input fails.
        String num = "^[1][3,4,5,8][0-9]{9}$";// 第1位为数字1，第二位为[3,4,5,8]中的一个，后面是9位0～9的数字
        Pattern p1 = Pattern.compile(num);
        Matcher m1 = p1.matcher(number);
        return m1.matches();
    }

    private void submitAddress() {
        String getAddressurl = "https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/add";

        Map<String, String> parms = new HashMap<String, String>();
        // user_uid and user_id carry the same user id; youbian may be an empty string because the
        // zip is optional.
        parms.put("user_uid", addressEntity.getUserID());
        parms.put("user_id", addressEntity.getUserID());
        parms.put("address", addressEntity.getAddress());
        parms.put("shipping_name", addressEntity.getName());
        parms.put("shipping_tel", addressEntity.getTel());
        parms.put("youbian", addressEntity.getZipCode());
        parms.put("type", addressEntity.getType());
        parms.put("province_id", addressEntity.getProvinceID());
        parms.put("citys_id", addressEntity.getCityID());
        parms.put("area_id", addressEntity.getAreaID());
        SaveAddressRequest request = new SaveAddressRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        request.getJsonObjectRequest(getAddressurl, parms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for any request and result code; only a null intent is skipped.
        fillFromIntent(intent);
    }

    /**
     * Overwrites all six region fields, so a returned intent without these extras sets them to
     * null, and verifyPost then asks for a region again. The label keeps its old text unless all
     * six are present.
     */
    private void fillFromIntent(Intent intent) {
        if (intent != null) {
            provinceName = intent.getStringExtra("proName");
            provinceId = intent.getStringExtra("proID");
            areaName = intent.getStringExtra("areaName");
            cityId = intent.getStringExtra("cityID");
            cityName = intent.getStringExtra("cityName");
            areaId = intent.getStringExtra("areaID");
            if (!StringUtils.isEmpty(areaId) && !StringUtils.isEmpty(provinceName)
                    && !StringUtils.isEmpty(provinceId) && !StringUtils.isEmpty(areaName) &&
                    !StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(cityName)) {
                cityText.setText(provinceName + " " + cityName + " "
                        + areaName);
            }
            LogUtils.i("areaID" + areaId);
        }

    }


    /**
     * The request's parsed value is the "info" string from the response; a parse failure records
     * lastError and yields null.
     */
    private class SaveAddressRequest extends ApiRequest<String> {

        public SaveAddressRequest(Activity activity, String msg, boolean needCache, boolean iscache) {
            super(activity, msg, needCache, iscache);
        }

        @Override
        public String parJson(JSONObject json) {
            String addressId = null;
            try {
                addressId = json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return addressId;
        }

        @Override
        public void onSuccess(String addressId) {
            // Only a response with no parse error and a non-null "info" counts as saved; the
            // caller gets resultCode with an empty intent before the activity closes.
            if (lastError == null && addressId != null) {
                Intent intent = new Intent();
                AddShippingAddressFragment.this.saveAddress();
                activity.setResult(AddShippingAddressFragment.this.resultCode, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }
}
