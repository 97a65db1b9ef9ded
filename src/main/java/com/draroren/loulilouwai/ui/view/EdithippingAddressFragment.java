/*
 * Edits one saved shipping address whose id arrives as the host intent's "id" extra. Once the view
 * exists, displayDefault requests the stored address, and AddressDetailTask hands it to
 * displayValue, which fills the form and remembers its type. Tapping the region row opens
 * ProvinceAcitivty for a result, and applyRegionResult copies the returned names and ids into
 * fields that verifyPost reads later. The right title button runs verifyPost, which builds
 * addressEntity only when every check passes. submitAddress then posts it, and SaveAddressTask
 * closes the host with result code 200 on success.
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
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址
 */
@SuppressLint("ValidFragment")
public class EdithippingAddressFragment extends BaseFragment implements View.OnClickListener {
  RelativeLayout regionLayout;
  TextView regionText;
  EditText nameInput;
  EditText addressInput;
  EditText zipInput;
  EditText telInput;
  MyAddressEntity addressEntity;
  String addressId;
  String addressType;
  /**
   * Result code that SaveAddressTask.onSuccess sets on the host activity before finishing it.
   */
  private int resultOk = 200;
  /**
   * Request code passed when the region picker is launched; onActivityResult never compares
   * against it.
   */
  int regionRequestCode = 250;
  /**
   * region values
   */
  String areaName;
  /**
   * Written only by applyRegionResult from the picker's extras. verifyPost copies the three ids
   * into addressEntity, and the names only feed regionText.
   */
  String cityId;
  String cityName;
  String provinceName;
  String provinceId;
  String areaId;


  public EdithippingAddressFragment() {
    super();
  }

  public EdithippingAddressFragment(Activity mActivity) {
    super();
    // Stores the host activity, which later steps use for the intent extra, toasts, the user
    // lookup and both requests.
    this.hostActivity = mActivity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.add_address_layout, null);
    return view;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle("编辑收货地址");
    setLeftBtnVisible();
    setRightBtnText("确定");
    setRightBtnVisible();
    // The order matters. getValue must set addressId before displayDefault sends it, and initView
    // must find the views before initListener registers on regionLayout and before displayValue
    // writes into them.
    getValue();
    initView();
    initListener();
    displayDefault();
  }


  public void getValue() {

    // addressId stays null when the extra is absent, and that null is put into both request maps.
    addressId = hostActivity.getIntent().getStringExtra("id");
  }

  public void initView() {
    View view = getView();
    regionLayout = (RelativeLayout) view.findViewById(R.id.get_area);
    regionText = (TextView) view.findViewById(R.id.city_string);
    nameInput = (EditText) view.findViewById(R.id.person_name);
    addressInput = (EditText) view.findViewById(R.id.detail_address);
    zipInput = (EditText) view.findViewById(R.id.zip_code);
    telInput = (EditText) view.findViewById(R.id.person_tel);
  }

  public void initListener() {
    regionLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Besides the region row, this handles right_btn (validate, then save) and left_btn (close the
    // host without setting a result); only the region row's listener is registered in this class.
    int id = v.getId();
    if (id == R.id.get_area) {
      Intent intent = new Intent(hostActivity, ProvinceAcitivty.class);
      // The picker's reply comes back through onActivityResult as extras that applyRegionResult
      // reads.
      intent.putExtra("type", "edit");
      startActivityForResult(intent, regionRequestCode);
    } else if (id == R.id.right_btn) {
      boolean post = verifyPost();
      if (post) {
        submitAddress();
      }


    } else if (id == R.id.left_btn) {
      hostActivity.finish();

    }
  }

  /**
   * Checks run in this order and stop at the first failure, showing one toast. The address line is
   * never checked and an empty zip is allowed. Returns true only after addressEntity is fully
   * filled for submitAddress.
   */
  public boolean verifyPost() {
    boolean flag = false;
    addressEntity = new MyAddressEntity();
    String name = nameInput.getText().toString();
    String address = addressInput.getText().toString();
    String post = zipInput.getText().toString();
    String tel = telInput.getText().toString();
    String area = regionText.getText().toString();
    if (StringUtils.isEmpty(name)) {
      showToast("姓名不能为空", hostActivity);
    } else if (StringUtils.isEmpty(area)) {
      showToast("所在地区不能为空", hostActivity);
    } else if (StringUtils.isEmpty(tel)) {
      showToast("电话格式不正确", hostActivity);
    } else if (!StringUtils.isEmpty(post) && !checkPost(post)) {
      showToast("邮编格式不正确", hostActivity);
    } else if (!isMobile(tel)) {
      showToast("电话格式不正确", hostActivity);
    } else {
      addressEntity.setAddress(address);
      addressEntity.setName(name);
      addressEntity.setZipCode(post);
      addressEntity.setTel(tel);
      // addressType comes from the loaded detail. If the detail never arrived or had no type, "2"
      // is used.
      if (!StringUtils.isEmpty(addressType)) {
        addressEntity.setType(addressType);
      } else {
        addressEntity.setType("2");
      }
      addressEntity.setUserID(loadUserEntity(hostActivity).getUserId());
      addressEntity.setId(addressId);
      addressEntity.setProvinceID(provinceId);
      addressEntity.setCityID(cityId);
      addressEntity.setAreaID(areaId);

      flag = true;
    }

    return flag;
  }

  public boolean checkPost(String post) {
    // matches() must cover the whole input, so this accepts exactly six digits with a non-zero
    // first digit: "100000" passes, while "012345" and "1234567" fail.
    String pattern = "[1-9]\\d{5}(?!\\d)";
    return post.matches(pattern);

  }

  /**
   * 验证手机格式11位手机号就OK
   */
  public static boolean isMobile(String mobiles) {
    // The string needs eleven characters: a leading 1, one character from the bracket set, then
    // nine digits. "13800000000" passes, while "12800000000" and the ten-character "1380000000"
    // fail.
    String telRegex = "^[1][3,4,5,8][0-9]{9}$";
    return Pattern.compile(telRegex).matcher(mobiles).matches();
  }

  private void submitAddress() {
    Map<String, String> tasks = new HashMap<String, String>();
    // The user id is sent under both user_uid and user_id, and the zip goes out as youbian, the
    // same keys AddressDetailTask reads back.
    tasks.put("user_uid", addressEntity.getUserID());
    tasks.put("user_id", addressEntity.getUserID());
    tasks.put("address", addressEntity.getAddress());
    tasks.put("shipping_name", addressEntity.getName());

    tasks.put("shipping_tel", addressEntity.getTel());
    tasks.put("youbian", addressEntity.getZipCode());
    tasks.put("type", addressEntity.getType());
    tasks.put("id", addressEntity.getId());
    tasks.put("province_id", addressEntity.getProvinceID());
    tasks.put("citys_id", addressEntity.getCityID());
    tasks.put("area_id", addressEntity.getAreaID());

    new SaveAddressTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/ShippingAddress/save", tasks);
  }


  /**
   * Fetches the stored address for addressId; the parsed result reaches displayValue through
   * AddressDetailTask.onSuccess.
   */
  public void displayDefault() {
    Map<String, String> tasks = new HashMap<String, String>();
    tasks.put("user_uid", loadUserEntity(hostActivity).getUserId());
    tasks.put("user_id", loadUserEntity(hostActivity).getUserId());
    tasks.put("id", addressId);
    new AddressDetailTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/ShippingAddress/detail", tasks);
  }


  /**
   * Turns the detail reply into a MyAddressEntity that holds the text fields and region names but
   * no region ids.
   */
  private class AddressDetailTask extends ApiRequest<MyAddressEntity> {

    public AddressDetailTask(Activity activity, String message, boolean isLoading, boolean cancelabel) {
      super(activity, message, isLoading, cancelabel);
    }

    @Override
    public MyAddressEntity parJson(JSONObject object) {
      MyAddressEntity myAddressEntity = null;
      try {
        myAddressEntity = new MyAddressEntity();
        // A missing data object or any missing key throws JSONException. The catch then records
        // lastError and returns null, so onSuccess leaves the form empty.
        JSONObject apdaterObject = object.getJSONObject("data");
        myAddressEntity.setAddress(apdaterObject.getString("address"));
        myAddressEntity.setName(apdaterObject.getString("shipping_name"));
        myAddressEntity.setTel(apdaterObject.getString("shipping_tel"));
        myAddressEntity.setType(apdaterObject.getString("type"));
        myAddressEntity.setZipCode(apdaterObject.getString("youbian"));
        myAddressEntity.setProvinceName(apdaterObject.getString("province_name"));
        myAddressEntity.setCityName(apdaterObject.getString("city_name"));
        myAddressEntity.setAreaName(apdaterObject.getString("area_name"));



      } catch (JSONException e) {
        e.printStackTrace();
        lastError = new VolleyError("JSON解析错误");
        myAddressEntity = null;
      }
      return myAddressEntity;
    }

    @Override
    public void onSuccess(MyAddressEntity myAddressEntity) {
      if (lastError == null && myAddressEntity != null) {
        displayValue(myAddressEntity);
      }


    }

    /**
     * Request failures are ignored, so the form simply stays blank.
     */
    @Override
    public void onFailed(VolleyError error) {

    }
  }

  public void displayValue(MyAddressEntity myAddressEntity) {
    // Null region parts become empty strings but the separating spaces stay, so province "A", no
    // city and area "C" display as "A  C".
    String province = myAddressEntity.getProvinceName() == null ? "" : myAddressEntity.getProvinceName();
    String city = myAddressEntity.getCityName() == null ? "" : myAddressEntity.getCityName();
    String area = myAddressEntity.getAreaName() == null ? "" : myAddressEntity.getAreaName();

    regionText.setText(province + " " + city + " " + area);
    nameInput.setText(myAddressEntity.getName());
    addressInput.setText(myAddressEntity.getAddress());

    // A zip of "0" counts as no zip and leaves the field empty, which verifyPost then accepts.
    if (!"0".equals(myAddressEntity.getZipCode())) {
      zipInput.setText(myAddressEntity.getZipCode());
    }
    telInput.setText(myAddressEntity.getTel());
    // Remembered for verifyPost. A null type is stored as "", which makes verifyPost fall back to
    // type "2".
    addressType = myAddressEntity.getType() == null ? "" : myAddressEntity.getType();
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Neither requestCode nor resultCode is checked: any returned intent is applied, and a null
    // intent changes nothing.
    applyRegionResult(data);
  }
  /**
   * All six values are overwritten from the extras even when some are missing, but regionText
   * changes only when every one of them is non-empty.
   */
  private void applyRegionResult(Intent data) {
    if (data != null) {
      provinceName = data.getStringExtra("proName");
      provinceId = data.getStringExtra("proID");
      areaName = data.getStringExtra("areaName");
      cityId = data.getStringExtra("cityID");
      cityName = data.getStringExtra("cityName");
      areaId = data.getStringExtra("areaID");
      if (!StringUtils.isEmpty(areaId)
              && !StringUtils.isEmpty(provinceName) && !StringUtils.isEmpty(provinceId)
              && !StringUtils.isEmpty(areaName) && !StringUtils.isEmpty(cityId)
              && !StringUtils.isEmpty(cityName)) {
        regionText.setText(provinceName + " " + cityName + " " + areaName);
      }
      LogUtils.i("areaID" + areaId);
    }
  }

  /**
   * Parses the save reply's info message. On success it toasts that message, sets resultOk on the
   * host and finishes it.
   */
  private class SaveAddressTask extends ApiRequest<String> {

    public SaveAddressTask(Activity activity, String message, boolean isLoading, boolean cancelabel) {
      super(activity, message, isLoading, cancelabel);
    }

    @Override
    public String parJson(JSONObject object) {
      String info = null;
      try {
        // A reply without info leaves info null and sets lastError, so onSuccess skips closing and
        // the user stays on the form.
        info = object.getString("info");

      } catch (JSONException e) {
        e.printStackTrace();
        lastError = new VolleyError("JSON解析错误");

      }
      return info;
    }

    @Override
    public void onSuccess(String info) {
      if (lastError == null && info != null) {
        EdithippingAddressFragment.this.showToast(info, activity);
        activity.setResult(resultOk);
        activity.finish();
      }
    }

    /**
     * Failures are ignored, leaving the form open with no message.
     */
    @Override
    public void onFailed(VolleyError error) {

    }
  }
}
