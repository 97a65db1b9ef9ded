/*
 * Runs the phone-number registration screen, from requesting a code through signing in to routing
 * by house status. Tapping the SMS or voice link first checks the number with the server's
 * mobileyz endpoint, and only then asks SMSSDK to send the code. SMSSDK reports back through the
 * registered EventHandler, which starts a 60-second timer or, once the typed code is accepted,
 * starts the chain registerv2 → login → name_house_num. Each step's onSuccess fires the next
 * request, sharing the phone, password field, verifyType and userEntity held on the fragment. The
 * last step opens either the house list or the main page and finishes the host activity with
 * RESULT_OK.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.SmsContentObserver;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RegisterFragment extends BaseFragment implements Handler.Callback {

    /**
     * 获取语音验证码
     */
    private TextView tvGetVoice;

    /**
     * 语音验证提示
     */
    private TextView tvVoiceHint;

    private CheckBox cbShowPassword;

    EditText etPassword;

    private EditText etRecommendTel;

    LinearLayout llShowPassword;

    private EditText etPhone;

    EditText etVerifyCode;

    private TextView tvGetCode;

    Button btnSubmit;

    private LinearLayout llUserProtocol;

    private CheckBox cbAgreeProtocol;

    /**
     * Started by onCodeSent when verifyType is not "1"; while it runs, both the SMS and the voice
     * links are unclickable.
     */
    SmsCountDownTimer resendTimer;

    /**
     * Re-read from the phone field on each submit, SMS or voice tap, and later read by the SDK
     * calls, the register and login requests, and the login save.
     */
    private String phone;

    private EventHandler smsEventHandler;

    /**
     * Shown just before each SMSSDK code request and dismissed on the SDK's reply, whether it
     * succeeds or fails.
     */
    LoadingDialog loadingDialog;

    /**
     * Started by onCodeSent when verifyType is "1"; like resendTimer, it locks both code links
     * until it finishes.
     */
    VoiceCountDownTimer voiceTimer;

    /**
     * "1" after a voice-code request and "2" after an SMS request; onCodeSent reads it to pick
     * which countdown to start.
     */
    String verifyType;

    private LinearLayout rlUserProtocol;

    /**
     * Fills the code field from incoming SMS; it is registered in onActivityCreated and
     * unregistered in onDestroy.
     */
    SmsContentObserver smsCodeObserver;

    /**
     * Set by LoginRequest.onSuccess and read by requestHouseInfo, so it stays null until a login
     * has succeeded.
     */
    private UserEntity userEntity;

    public RegisterFragment() {
    }

    /**
     * Stores the host activity, which is used for toasts, the loading dialog, every request and
     * the SMS content resolver.
     */
    public RegisterFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View register = inflater.inflate(R.layout.register_layout, null);
        return register;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both countdowns last 60 000 ms and tick every 1 000 ms, so a code can be requested again
        // once a minute.
        resendTimer = new SmsCountDownTimer(60 * 1000, 1000);
        voiceTimer = new VoiceCountDownTimer(60 * 1000, 1000);
        setTitle(R.string.register);
        setLeftBtnVisible();
        // Views must be bound before listeners are attached and before the SMS observer is built,
        // since it is handed etVerifyCode.
        bindViews();
        setClickListeners();
        registerSmsObserver();
        registerSmsHandler();
    }

    private void bindViews() {
        View view = getView();
        etPassword = (EditText) view.findViewById(R.id.register_next_pass);
        etRecommendTel= (EditText) view.findViewById(R.id.register_next_tuijianren);
        cbShowPassword = (CheckBox) view.findViewById(R.id.mima_kanjian);
        llShowPassword = (LinearLayout) view.findViewById(R.id.mima_kanjian_ll);
        etPhone = (EditText) view
                .findViewById(R.id.register_layout_phone);
        etVerifyCode = (EditText) view
                .findViewById(R.id.register_layout_verification);
        tvGetCode = (TextView) view.findViewById(R.id.register_layout_tocode);
        btnSubmit = (Button) view
                .findViewById(R.id.register_layout_verification_btn);
        llUserProtocol = (LinearLayout) view
                .findViewById(R.id.register_tv_yonghu_ll);
        rlUserProtocol = (LinearLayout) view
                .findViewById(R.id.register_tv_yonghu_rl);
        cbAgreeProtocol = (CheckBox) view.findViewById(R.id.register_box_xieyi);
        tvGetVoice = (TextView) view.findViewById(R.id.click_get_voice_r);
        tvVoiceHint = (TextView) view.findViewById(R.id.if_didnot_get_r);

        // Only changes the submit button's background; the agreement itself is enforced by
        // validateInput on submit.
        cbAgreeProtocol
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.register_box_xieyi:

                                if (isChecked) {
                                    btnSubmit.setBackgroundResource(R.drawable.submit_btn_selector);
                                } else {
                                    btnSubmit.setBackgroundResource(R.drawable.submit_btn_no_sel);
                                }

                            default:
                                break;
                        }
                    }

                });

        // Created here so it exists before registerSmsHandler lets SDK callbacks show or dismiss
        // it.
        loadingDialog = new LoadingDialog(hostActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Watches the SMS content provider and its descendants, so incoming messages can be picked up
     * by the observer while the screen is alive.
     */
    private void registerSmsObserver() {
        smsCodeObserver=new SmsContentObserver(hostActivity,new Handler(),etVerifyCode);
        hostActivity.getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsCodeObserver);
    }

    private void setClickListeners() {
        tvGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlUserProtocol.setOnClickListener(this);
        llUserProtocol.setOnClickListener(this);
        cbAgreeProtocol.setOnClickListener(this);
        tvGetVoice.setOnClickListener(this);
        llShowPassword.setOnClickListener(this);
        // A checked box shows the password as plain text and an unchecked box masks it; the
        // container click handler toggles this box, which in turn runs this listener.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    // 显示密码
                    etPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    // 隐藏密码
                    etPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }

            }

        });
    }

    /**
     * Handles every view that setClickListeners gave this fragment as its listener, after
     * BaseFragment's own click handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_layout_verification_btn:
                phone = etPhone.getText().toString().trim();
                if (validateInput()) {
                    showToast("正在验证，请稍候...", hostActivity);
                    // No request is sent here; the SDK answers through smsEventHandler, and a
                    // successful verification leads to requestRegister.
                    SMSSDK.submitVerificationCode("86", phone, etVerifyCode
                            .getText().toString().trim());
                }
                break;
            // A number passing validatePhone (non-empty, exactly 11 characters) goes to the server
            // first; the SMS code is only requested if that check succeeds.
            case R.id.register_layout_tocode:
                phone = etPhone.getText().toString().trim();
                if (validatePhone(phone)) {
                    requestSmsCode();
                }
                break;
            // Tapping the agreement row flips the checkbox, which fires its change listener and
            // updates the submit button.
            case R.id.register_tv_yonghu_rl:
                if (cbAgreeProtocol.isChecked()) {
                    cbAgreeProtocol.setChecked(false);
                } else {
                    cbAgreeProtocol.setChecked(true);
                }
                break;
            case R.id.register_tv_yonghu_ll:
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra(
                        "url",
                        "https://app.example/portal/index.php?s=/Jmobile/Userprotocol/index");
                startActivity(intent);
                break;
            // Same phone check as the SMS path, but ends in a voice-code request and the voice
            // countdown.
            case R.id.click_get_voice_r:
                phone = etPhone.getText().toString().trim();
                if (validatePhone(phone)) {
                    requestVoiceCode();
                }
                break;
            case R.id.mima_kanjian_ll:
                if (cbShowPassword.isChecked()) {
                    cbShowPassword.setChecked(false);
                    // Moves the cursor to the end of the trimmed text after the display mode
                    // changes.
                    etPassword.setSelection(etPassword.getText().toString()
                            .trim().length());
                } else {
                    cbShowPassword.setChecked(true);
                    etPassword.setSelection(etPassword.getText().toString()
                            .trim().length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, so the message is still passed on to the Handler's own handleMessage; for the
     * two event codes checked, a result other than -1 is taken to carry a Throwable in obj, which
     * is printed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (event == 5) {
            if (result != -1) {
                ((Throwable) data).printStackTrace();
            }
        } else if (event == 7) {
            if (result != -1) {
                ((Throwable) data).printStackTrace();
            }
        }
        return false;
    }

    /**
     * Rejects an empty number with one toast and any length other than 11 with another; for
     * example, "1381234" (7 characters) gets the 11-digit toast.
     */
    private boolean validatePhone(String phone) {
        boolean valid = false;
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号", hostActivity);
        } else if (phone.length() != 11) {
            showToast("请输入11位手机号码", hostActivity);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: phone present,
     * agreement ticked, code present, password present, then password length of 6 to 16
     * characters. For example, a five-character password passes the earlier checks and fails on
     * length.
     */
    private boolean validateInput() {
        boolean isValid = true;
        if (StringUtils.isEmpty(phone)) {
            isValid = false;
            showToast("请输入手机号", hostActivity);
        } else if (!cbAgreeProtocol.isChecked()) {
            isValid = false;
            showToast("请阅读用户协议", hostActivity);
        } else if (StringUtils.isEmpty(etVerifyCode.getText().toString())) {
            isValid = false;
            showToast("请输入验证码", hostActivity);
        } else if (StringUtils.isEmpty(etPassword.getText().toString())) {
            isValid = false;
            showToast("请输入密码", hostActivity);
        } else if (etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 16) {
            isValid = false;
            showToast("请输入6~16位的密码", hostActivity);
        }

        return isValid;
    }

    /**
     * 开启短信注册
     */
    private void registerSmsHandler() {
        // The SDK callbacks touch views only through runOnUiThread, either here or inside
        // onVerifySuccess and onCodeSent.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, int result, final Object data) {
                // Successful SMS and voice sends share onCodeSent; the supported-countries event
                // does nothing.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 验证成功
                        onVerifySuccess(result, data);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // 短信验证码发送成功
                        onCodeSent(result, data);
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {

                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        // 语音验证码发送成功
                        onCodeSent(result, data);

                    }
                } else {
                    // On any failed SDK event the dialog is dismissed first, so the spinner clears
                    // even if the error text cannot be parsed.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            String msg;
                            try {
                                // The error's message is parsed as JSON, and its "detail" text, if
                                // non-empty, becomes the toast; any parse problem is only logged.
                                JSONObject obj = new JSONObject(((Throwable) data).getMessage().toString());
                                obj.get("status").toString();
                                msg = obj.get("detail").toString();
                                if (!StringUtils.isEmpty(msg)) {
                                    showToast(msg, hostActivity);
                                }

                            } catch (Exception e) {
                                LogUtils.i("呵呵---" + e.getMessage());

                            }
                        }
                    });
                }
            }

        };

        // Paired with unregisterEventHandler in onDestroy.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * 验证成功
     */
    void onVerifySuccess(int result, Object data) {
        Log.d("afterSubmit", "--------------------");
        // Registration is started on the UI thread because the request reads the password and
        // recommender fields and shows progress.
        hostActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                requestRegister();
            }
        });
    }

    /**
     * 短信验证码或者语音验证码发送成功
     */
    void onCodeSent(int result, Object data) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                // A verifyType of "1" means a voice code was requested, so the voice countdown
                // runs; any other value runs the SMS countdown.
                if ("1".equals(verifyType)) {
                    voiceTimer.start();
                } else {
                    resendTimer.start();
                }
            }
        });
    }

    /**
     * Undoes both registrations made in onActivityCreated, so the SDK and the content resolver
     * stop calling back into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsEventHandler);
        hostActivity.getContentResolver().unregisterContentObserver(smsCodeObserver);
    }

    /**
     * 点击获取语音验证码
     */
    private void requestVoiceCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_tel", phone);
        // Uses the same endpoint as the SMS path; the two differ only in what their onSuccess does
        // afterwards.
        VoiceCodeRequest voiceCodeRequest = new VoiceCodeRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true,
                true);
        voiceCodeRequest
                .getJsonObjectRequest(
                        "https://app.example/portal/index.php?s=/Jmobile/Register/mobileyz",
                        params);
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        // The server check must pass before SMSSDK is asked to send, because the SDK call is made
        // from SmsCodeRequest.onSuccess.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_tel", phone);
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true,
                true);
        smsCodeRequest
                .getJsonObjectRequest(
                        "https://app.example/portal/index.php?s=/Jmobile/Register/mobileyz",
                        params);
    }

    /**
     * 注册
     */
    void requestRegister() {
        // The password is trimmed and MD5-hashed before it is sent, the same way requestLogin and
        // the saved credentials hash it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_tel", phone);
        params.put("user_password", StringUtils.md5(etPassword.getText()
                .toString().trim()));
        params.put("recommended_tel",etRecommendTel.getText().toString().trim());
        RegisterStatusRequest registerStatusRequest = new RegisterStatusRequest(
                hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, false);
        registerStatusRequest
                .getJsonObjectRequest(
                        "https://app.example/portal/index.php?s=/Jmobile/Register/registerv2",
                        params);
    }

    /**
     * 登录接口
     */
    private void requestLogin() {
        // Signs in with the phone number as the user name and the same hashed password just
        // registered.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", phone);
        params.put("user_password", StringUtils.md5(etPassword.getText()
                .toString().trim()));
        LoginRequest loginRequest = new LoginRequest(hostActivity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        loginRequest
                .getJsonObjectRequest(
                        "https://app.example/portal/index.php?s=/Jmobile/Register/login",
                        params);
    }

    /**
     * 判断是否有房屋
     */
    private void requestHouseInfo() {
        // Requires userEntity to have been set by a successful login.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userEntity.getUserId());
        HouseInfoRequest houseInfoRequest = new HouseInfoRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true,
                true);
        houseInfoRequest
                .getJsonObjectRequest(
                        "https://app.example/portal/index.php?s=/Jmobile/NewHomepageInfo/name_house_num",
                        params);
    }

    /**
     * Each tick shows the whole seconds left; for example, 59 400 ms left gives 59 400 / 1000 =
     * 59, so the link reads "59秒".
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables both links, so the user can choose either SMS or voice for the next
            // attempt.
            tvGetCode.setClickable(true);
            tvGetVoice.setClickable(true);
            tvGetCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVoice.setClickable(false);
            tvGetCode.setClickable(false);
            tvGetCode.setText((millisUntilFinished / 1000) + "秒");

        }
    }

    /**
     * Mirrors SmsCountDownTimer, but shows its countdown on the voice link together with a visible
     * hint label.
     */
    class VoiceCountDownTimer extends CountDownTimer {
        public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the hint that onTick made visible and restores both links.
            tvVoiceHint.setVisibility(View.GONE);
            tvGetVoice.setClickable(true);
            tvGetCode.setClickable(true);
            tvGetVoice.setText("时间已过，重新获取语音验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVoiceHint.setText("语音验证倒计时：");
            tvVoiceHint.setVisibility(View.VISIBLE);
            tvGetVoice.setClickable(false);
            tvGetCode.setClickable(false);
            tvGetVoice.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private class RegisterStatusRequest extends ApiRequest<String> {

        public RegisterStatusRequest(Activity activity, String pleaseWait,
                                     boolean isCancelable, boolean isShowProgress) {
            super(activity, pleaseWait, isCancelable, isShowProgress);
        }

        /**
         * A missing "status" key sets lastError, and onSuccess then does nothing.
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

        /**
         * Only a status of "1" continues to login; any other status ends the flow here with no
         * message.
         */
        @Override
        public void onSuccess(String status) {
            if (lastError == null) {
                if (status != null && "1".equals(status)) {
                    requestLogin();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }

    private class LoginRequest extends ApiRequest<UserEntity> {

        public LoginRequest(Activity activity, String pleaseWait,
                            boolean isCancelable, boolean isShowProgress) {
            super(activity, pleaseWait, isCancelable, isShowProgress);
        }

        /**
         * Every listed key is required; a single missing key throws, sets lastError and returns
         * null, so onSuccess skips the whole save.
         */
        @Override
        public UserEntity parJson(JSONObject jsonObject) {
            UserEntity userEntity = null;
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                userEntity = new UserEntity();
                userEntity.setUserId(object.getString("user_id"));
                userEntity.setUserStatus(object.getString("user_status"));
                userEntity.setUserName(object.getString("user_name"));
                userEntity.setWaterMeterNum(object.getString("water_meter_num"));
                userEntity
                        .setElectricMeterNum(object.getString("electric_meter_num"));
                userEntity.setGasMeterNum(object.getString("gas_meter_num"));
                userEntity.setBuildingName(object.getString("building_name"));
                userEntity.setUnitName(object.getString("unit_name"));
                userEntity.setRoomName(object.getString("room_name"));
                userEntity.setOwnerTel(object.getString("owner_tel"));
                userEntity.setOwnerName(object.getString("owner_name"));
                userEntity.setCityId(object.getString("city_id"));
                userEntity.setCityName(object.getString("city_name"));
                userEntity.setUserPhoto(object.getString("image"));
                userEntity.setRealname(object.getString("user_real_name"));
                userEntity.setVillageId(object.getString("village_id"));
                userEntity.setVillageName(object.getString("village_name"));
                userEntity.setBuildingId(object.getString("building_id"));
                userEntity.setUnitId(object.getString("unit_id"));
                userEntity.setRoomId(object.getString("room_id"));
                userEntity.setUserTel(object.getString("user_tel"));
                userEntity.setSex(object.getString("user_sex"));
                userEntity.setBillsEndTime(object.getString("utility_bills_end_time"));
                userEntity.setToken(object.getString("token"));
                userEntity.setPropertyTel(object.getString("property_tel"));
                userEntity.setComplainTel(object.getString("complain_tel"));
                userEntity.setSecurityStaffTel(object.getString("security_staff_tel"));
                userEntity.setRepairTel(object.getString("repair_tel"));
                userEntity.setUserRelation(object.getString("user_relation"));
                // Bound only when is_zenlavex equals 1; any other number gives false.
                userEntity.setIsBind(1 != object.getInt("is_zenlavex") ? false : true);
                // Parking locks are read only when the field is present, not JSON null, and not an
                // empty string; otherwise the park list is left unset.
                if (!object.isNull("car_lock_lists") && !StringUtils.isEmpty(object.getString("car_lock_lists"))) {
                    List<ParkingLockEntity> parkLists = new ArrayList<ParkingLockEntity>();
                    JSONArray parkArray = object.getJSONArray("car_lock_lists");
                    for (int i = 0; i < parkArray.length(); i++) {
                        JSONObject parkObject = parkArray.getJSONObject(i);
                        ParkingLockEntity parkEntity = new ParkingLockEntity();
                        parkEntity.setId(parkObject.getString("id"));
                        parkEntity.setDeviceName(parkObject.getString("device_name"));
                        parkEntity.setDeviceNum(parkObject.getString("device_num"));
                        parkEntity.setOutlineNum(parkObject.getString("outline_num"));
                        parkEntity.setMac(parkObject.getString("app_mac"));
                        parkLists.add(parkEntity);
                    }
                    userEntity.setParkLists(parkLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                userEntity = null;
            }
            return userEntity;
        }

        /**
         * Clears the previous user, village and session data before saving the new account, so
         * nothing from an earlier login remains.
         */
        @Override
        public void onSuccess(UserEntity entity) {
            if (lastError == null && entity != null) {
                ((BaseActivity) activity).clearUserInfo();
                clearVillageInfo(activity);
                GlobalConstants.sessionInfo = null;
                userEntity = entity;
                // The global city id is overwritten only when the returned one is non-empty,
                // otherwise the current value is kept.
                if (!StringUtils.isEmpty(userEntity.getCityId())
                        && !"".equals(userEntity.getCityId())) {
                    GlobalConstants.cityId = userEntity.getCityId();
                }

                // 加入或更新所有车锁
                setParking(entity.getParkLists());
                saveUser(entity, activity);
                savePass(
                        StringUtils.md5(etPassword.getText().toString().trim()),
                        activity);
                saveOriboAccount(phone, StringUtils.md5(
                        etPassword.getText().toString().trim())
                );
                saveVillageDate(entity, activity);
                setAlias(entity.getUserId());
                System.out.println(entity.getUserId());
                // Toggles the soft keyboard so it is hidden before the next screen opens.
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // 存储地址
                saveAddress();
                // 如果有房屋，跳到房屋选择页，如果没房屋，跳转到首页
                requestHouseInfo();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }

    private class HouseInfoRequest extends ApiRequest<String> {

        public HouseInfoRequest(Activity activity, String pleaseWait,
                                boolean isCancelable, boolean isShowProgress) {
            super(activity, pleaseWait, isCancelable, isShowProgress);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String status = null;
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                status = object.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String status) {
            // A parse error is shown as a toast, and the screen stays open.
            if (lastError != null) {
                showToast(lastError.getMessage(), activity);
            } else {
                // A null status leaves the activity open; any non-null status navigates and then
                // finishes the host with RESULT_OK.
                if (status != null) {
                    if ("1".equals(status)) {
                        // 有房屋
                        Intent intent = new Intent(activity,
                                HouseRelatedToMeListActivity.class);
                        intent.putExtra("type", "register");
                        startActivity(intent);
                    } else {
                        // 无房屋
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                    // Runs after either branch, so the host returns RESULT_OK whichever screen was
                    // opened.
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    private class VoiceCodeRequest extends ApiRequest<String> {

        public VoiceCodeRequest(Activity activity, String pleaseWait,
                                boolean isCancelable, boolean isShowProgress) {
            super(activity, pleaseWait, isCancelable, isShowProgress);
        }

        /**
         * Only the presence of "info" matters; its text is not shown to the user.
         */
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
                // The number is checked again because phone is read again on each tap and is
                // passed straight to the SDK.
                if ("".equals(phone) || phone.length() != 11) {
                    showToast("手机号错误", activity);
                } else {
                    loadingDialog.show();
                    verifyType = "1";
                    SMSSDK.getVoiceVerifyCode("86", phone);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    private class SmsCodeRequest extends ApiRequest<String> {

        public SmsCodeRequest(Activity activity, String pleaseWait,
                              boolean isCancelable, boolean isShowProgress) {
            super(activity, pleaseWait, isCancelable, isShowProgress);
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
            // Sets verifyType to "2" before the SDK call, so the reply's onCodeSent starts the SMS
            // countdown.
            if (lastError == null && info != null) {
                loadingDialog.show();
                verifyType = "2";
                SMSSDK.getVerificationCode("86", phone.trim(), "YOUR_SMS_TEMPLATE_ID", null);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // One specific server message, for an already registered number, is replaced by a
            // prompt to log in instead; other errors are shown as sent.
            if ("验证失败,电话号已存在".equals(error.getMessage())) {
                showToast("当前号码已注册过示例社区，可直接登录", activity);
            } else {
                showToast(error.getMessage(), activity);
            }
        }
    }
}
