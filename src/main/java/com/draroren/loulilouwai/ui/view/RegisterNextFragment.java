/*
 * Runs the second registration step: it shows the phone number passed in the starting Intent,
 * takes a password and an optional referrer phone, registers the account, then logs in with the
 * same credentials. The flow is submit, validatePassword, registerUser and RegisterTask; a status
 * of "1" leads to login and LoginTask. handleLogin replaces the stored user, saves the credentials
 * and related data, sets the push alias, broadcasts the login, opens MainActivity and finishes. It
 * also accepts a city-picker result and writes the chosen city to the "user_info" preferences.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RegisterNextFragment
 * @Description: 注册
 */
@SuppressLint("ValidFragment")
public class RegisterNextFragment extends BaseFragment {
    private EditText phoneEdit, referrerEdit;
    EditText  passwordEdit;
    private Button submitButton;
    private LinearLayout showPasswordLayout;
    private CheckBox showPasswordBox;
    /**
     * Read from the Intent extra "phone". It serves as user_tel when registering and as user_name
     * when logging in.
     */
    private String phone;
    /**
     * Re-read and trimmed at the start of every click, including taps on the show-password row.
     */
    private String password;
    /**
     * Read only after the password passes validation; an empty field sends an empty string.
     */
    private String referrerPhone;
    private Boolean agreed = true;
    private TextView cityText;
    private String cityName;
    /**
     * Assigned only when the login succeeds.
     */
    private UserEntity user;
    
    public RegisterNextFragment(){
        
    }
    
    public RegisterNextFragment(Activity activity){
        this.activity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.register_next_layout, null);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: fillPhone writes into phoneEdit, which initViews binds, and setListeners
        // needs the bound views.
        setTitle(R.string.register);
        setLeftBtnVisible();
        initViews();
        fillPhone();
        setListeners();
    }
    
    private void fillPhone(){
        // If the "phone" extra is missing, phone stays null and the field shows empty text.
        Intent intent = activity.getIntent();
        phone = intent.getStringExtra("phone");
        phoneEdit.setText(phone);
    }

    private void initViews(){
        View view = getView();
        passwordEdit = (EditText) view.findViewById(R.id.register_next_pass);
        referrerEdit = (EditText) view
                .findViewById(R.id.register_next_tuijianren);
        submitButton = (Button) view.findViewById(R.id.register_next_submit_btn);
        phoneEdit = (EditText) view.findViewById(R.id.cell_phone);
        cityText = (TextView) view.findViewById(R.id.my_city);
        showPasswordBox = (CheckBox) view.findViewById(R.id.mima_kanjian);
        showPasswordLayout = (LinearLayout) view.findViewById(R.id.mima_kanjian_ll);
        // 城市初始化
        if(StringUtils.isEmpty(loadUserEntity(activity).getCity()) == false){
            cityText.setText(loadUserEntity(activity).getCity());
            cityText.setTextColor(Color.BLACK);
        }
    }
    
    private void setListeners(){
        submitButton.setOnClickListener(this);
        showPasswordLayout.setOnClickListener(this);
        // Switching the input type is what shows or hides the characters. The row click below only
        // toggles the box, and that fires this listener.
        showPasswordBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // showPass
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // hidePas
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Captured before the switch, so the cursor placement in the show-password case uses the
        // current text.
        password = passwordEdit.getText().toString().trim();
        switch (view.getId()) {
        case R.id.register_next_submit_btn:
            if(validatePassword() == true){
                referrerPhone = referrerEdit.getText().toString().trim();
                registerUser();
            }
            break;
        case R.id.mima_kanjian_ll:
            // Moves the cursor to the end after the toggle. The trimmed length is never longer
            // than the text, so the index stays in range.
            if(showPasswordBox.isChecked()){
                showPasswordBox.setChecked(false);
                passwordEdit.setSelection(password.length());
            }else{
                showPasswordBox.setChecked(true);
                passwordEdit.setSelection(password.length());
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1001:
            switch (resultCode) {
            case 2015:// 选择城市结果
                String cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("city_name");
                // 城市id不为空
                if (StringUtils.isEmpty(cityId) == false) {
                    GlobalConstants.cityId = cityId;
                }
                cityText.setText(cityName);
                // 保存城市
                SharedPreferences preferences = activity.getSharedPreferences(
                        "user_info", Context.MODE_PRIVATE);
                // Two separate editors, each committed synchronously, so the id and the name are
                // written one after the other.
                preferences.edit().putString("city_id", cityId).commit();
                preferences.edit().putString("city_name", cityName).commit();
                cityText.setText(cityName);
                cityText.setTextColor(Color.BLACK);
                break;
            }
            break;
        }
    }
    
    /**
     * Length is checked on the untrimmed text, while registration sends the trimmed text. "12345 "
     * (six characters) passes, but "12345" is sent.
     */
    private boolean validatePassword(){
        boolean correct = false;
        if(StringUtils.isEmpty(passwordEdit.getText().toString()) == true){
            showToast("请输入密码",activity);
        }else if(passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 16) {
            showToast("请输入6~16位的密码",activity);
        }else {
            correct = true;
        }
        return correct;
    }

    /**注册
     * 
     */
    private void registerUser(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_tel", phone);
        // The password goes through StringUtils.encryptPassword before sending; the plain text
        // never enters the params.
        params.put("user_password", StringUtils.encryptPassword(password));
        params.put("recommended_tel", referrerPhone);
        RegisterTask task = new RegisterTask(
                activity, getResources().getString(R.string.please_wait_a_latter), true,
        		false);
        task.execute("https://api.service.example/app/index.php?s=/Jmobile/Register/registerv2", params);
    }
    
    /**
     * @ClassName: RegisterTask
     * @Description: 注册
     */
    private class RegisterTask extends NetworkTask {

        public RegisterTask(Activity activity, String progressMessage,
                boolean isShow, boolean isCheckLogin) {
            super(activity, progressMessage, isShow, isCheckLogin);
        }

        @Override
        public Object parseResponse(JSONObject response) {
           return parseStatus(response);
        }

        @Override
        public void handleResponse(Object result) {
            handleStatus((String) result);
        }
        
        /**
         * JSONObject.getString also turns a numeric status into text, so a status of 1 becomes
         * "1".
         */
        public String parseStatus(JSONObject response){
            String status = null;
            try{
                status = response.getString("status");
            }catch (JSONException e) {
                e.printStackTrace();
                this.error = new VolleyError("JSON解析错误");
                return null;
            }
            return status;
        }
        
        
        public void handleStatus (String status){
            if(this.error != null || status == null){
              return;
            }else{
                // Only "1" goes on to login; any other status ends the flow with no message.
                if ("1".equals(status) == true){
                    login();
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Only network failures show this toast. A non-"1" status or a parse error does not
            // reach it.
            showToast("注册失败", activity);
        }
    }
    
    /**自动登录
     * 
     */
    private void login(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", phone);
        // The password is re-read from the field and trimmed, matching what registerUser sent.
        params.put("user_password",StringUtils.encryptPassword(passwordEdit.getText().toString().trim()));
        // Unlike the registration task, this one passes isCheckLogin as true.
        LoginTask task = new LoginTask(
                activity, getResources().getString(R.string.please_wait_a_latter), true,
        		true);
        task.execute("https://api.service.example/app/index.php?s=/Jmobile/Register/login", params);
    }
    
    /**
     * @ClassName: LoginTask
     * @Description: 登录
     */
    class LoginTask extends NetworkTask {

        public LoginTask(Activity activity, String progressMessage,
                boolean isShow, boolean isCheckLogin) {
            super(activity, progressMessage, isShow, isCheckLogin);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            return parseUser(response);
        }

        @Override
        public void handleResponse(Object result) {
            handleLogin((UserEntity) result);
        }
        
        /**
         * Every listed key is required. A missing one, or an is_zenlavex that is not an int,
         * throws, and the whole user is dropped.
         */
        public UserEntity parseUser(JSONObject response){
            UserEntity user = null;
            try {
                JSONObject dataObject = response.getJSONObject("data");
                user = new UserEntity();
                user.setUserId(dataObject.getString("user_id"));
                user.setUserStatus(dataObject.getString("user_status"));
                user.setUserName(dataObject.getString("user_name"));
                user.setWaterMeterNum(dataObject.getString("water_meter_num"));
                user.setElectricMeterNum(dataObject.getString("electric_meter_num"));
                user.setGasMeterNum(dataObject.getString("gas_meter_num"));
                user.setBuildingName(dataObject.getString("building_name"));
                user.setUnitName(dataObject.getString("unit_name"));
                user.setRoomName(dataObject.getString("room_name"));
                user.setOwnerTel(dataObject.getString("owner_tel"));
                user.setOwnerName(dataObject.getString("owner_name"));
                user.setCityId(dataObject.getString("city_id"));
                user.setCityName(dataObject.getString("city_name"));
                user.setImage(dataObject.getString("image"));
                user.setUserRealName(dataObject.getString("user_real_name"));
                user.setVillageId(dataObject.getString("village_id"));
                user.setVillageName(dataObject.getString("village_name"));
                user.setBuildingId(dataObject.getString("building_id"));
                user.setUnitId(dataObject.getString("unit_id"));
                user.setRoomId(dataObject.getString("room_id"));
                user.setUserTel(dataObject.getString("user_tel"));
                user.setUserSex(dataObject.getString("user_sex"));
                user.setBillsEndTime(dataObject.getString("utility_bills_end_time"));
                user.setToken(dataObject.getString("token"));
                user.setPropertyTel(dataObject.getString("property_tel"));
                user.setComplainTel(dataObject.getString("complain_tel"));
                user.setSecurityStaffTel(dataObject.getString("security_staff_tel"));
                user.setRepairTel(dataObject.getString("repair_tel"));
                user.setUserRelation(dataObject.getString("user_relation"));
                user.setZenlavex(1 == dataObject.getInt("is_zenlavex") ? true : false);
                // car_lock_lists is optional: it is skipped when it is absent or JSON null, or
                // when its string form is empty. Otherwise each array element becomes one
                // ParkingLockEntity.
                if (dataObject.isNull("car_lock_lists") == false
                        && StringUtils.isEmpty(dataObject
                                .getString("car_lock_lists")) == false) {
                    List<ParkingLockEntity> parkingLocks = new ArrayList<ParkingLockEntity>();
                    ParkingLockEntity lockEntity = null;
                    JSONArray lockArray = dataObject.getJSONArray("car_lock_lists");
                    for (int i = 0; i < lockArray.length(); i++) {
                        JSONObject lockObject = lockArray.getJSONObject(i);
                        lockEntity = new ParkingLockEntity();
                        lockEntity.setId(lockObject.getString("id"));
                        lockEntity.setDeviceName(lockObject.getString("device_name"));
                        lockEntity.setDeviceNum(lockObject.getString("device_num"));
                        lockEntity.setOutlineNum(lockObject.getString("outline_num"));
                        lockEntity.setAppMac(lockObject.getString("app_mac"));
                        parkingLocks.add(lockEntity);
                    }
                    user.setParkingLocks(parkingLocks);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.error = new VolleyError("JSON解析错误");
                return null;
            }
            return user;
        }
        
        public void handleLogin(UserEntity entity){
            if(this.error != null || entity == null){
              return;
            }else{
            	// The dialog is closed here because the screen moves to MainActivity and finishes
            	// below.
            	if (progressDialog != null) progressDialog.dismiss();
                // 删除之前保存的用户信息，当前用户设置为null
                ((BaseActivity) activity).clearUserInfo();
                GlobalConstants.token = null;
                            
                user = entity;
                if (StringUtils.isEmpty(user.getCityId()) == false
                        && "".equals(user.getCityId()) == false) {
                    GlobalConstants.cityId = user.getCityId();
                }
                setTitle(entity.getToken());
                // Saves the user, the trimmed password, the phone and password account pair, and
                // the village data, all before navigating.
                saveUser(entity, activity);
                // 保存用户密码
                savePass(passwordEdit.getText().toString().trim(), activity);
                saveOriboAccount(phone, passwordEdit.getText().toString().trim());
                saveVillageDate(entity, activity);
                Intent i = new Intent();
                // The push alias is set to the user's uid, and the callback ignores the result
                // code.
                JPushInterface.setAlias(activity, entity.getUid(),new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias,
                                    Set<String> tags) {
                            }
                        });
                System.out.println(entity.getUid());
                // 隐藏输入法弹出键盘
                InputMethodManager inputMethodMgr = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS lets the call hide a keyboard the user opened without forcing
                // it.
                inputMethodMgr.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // 通告登录成功
                activity.sendBroadcast(new Intent("jason.broadcast.action"));
                // MainActivity is started before the result is set and this activity finishes. The
                // result intent i carries no extras.
                Intent intent = new Intent(activity, MainActivity.class);
                RegisterNextFragment.this.startActivity(intent);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }

        @Override
        public void onError(VolleyError error) {
            
        }
    }
}
