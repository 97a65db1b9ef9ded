/*
 * Lets a user who signed in through a third-party account link a mainland mobile number, then logs
 * them in. Tapping the SMS or voice link validates the number and asks the server about it,
 * through a registration check when bindType is "2" and a third-party number check otherwise. The
 * reply sets passwordRequired and shows or hides the password row, then the SMS SDK is asked for a
 * code. The SDK's afterEvent callback starts a 60-second countdown and, after a submitted code is
 * confirmed, calls submitBind; its reply feeds login, which saves the session, opens MainActivity
 * and finishes the host. tel, verifyType and passwordRequired are written by click handlers and
 * request callbacks and read by later steps, so each step relies on the one before having run.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.FromSystemUserEntity;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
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

/**
 * Every step below reaches the host through hostActivity, which only the one-argument constructor
 * assigns here.
 */
@SuppressLint("ValidFragment")
public class ThirdBindTelFragment extends BaseFragment implements Handler.Callback {

    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView toCodeText, getVoiceText, notGetVoiceText;
    private CircelImageView headImageView;
    private LoadingDialog loadingDialog;
    /**
     * tel is re-read from phoneEdit on every click and read again by the later asynchronous
     * callbacks. verifyType is "1" for voice and "2" for SMS. It is set just before each SDK
     * request so that onCodeSent can pick the matching timer.
     */
    private String tel, verifyType;
    private Button codeButton;
    private EventHandler eventHandler;
    private TextView typeText;
    /**
     * All six values come from the host Intent in initIntentData. When bindType is "2", the flow
     * uses the registration-check requests instead of the third-party number checks.
     */
    private String type, headImage, token, thirdName, unionId, bindType;
    private CheckBox passwordToggle;
    private ImageView passwordEyeImage;
    private LinearLayout passwordToggleLayout, passwordLayout;
    /**
     * Starts false, so validation skips the password until a server check sets this flag to true.
     */
    private boolean passwordRequired;

    //倒计时部分
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Re-enables both the SMS and voice triggers. While a countdown runs, only one code
         * request can be in flight.
         */
        @Override
        public void onFinish() {
            toCodeText.setClickable(true);
            getVoiceText.setClickable(true);
            toCodeText.setText("重新获取");
        }

        /**
         * Integer division truncates, so 59,400 ms remaining shows as "59秒". Both triggers stay
         * disabled on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            getVoiceText.setClickable(false);
            toCodeText.setClickable(false);
            toCodeText.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Does the same job as CodeCountDownTimer for voice codes, but shows its count in getVoiceText
     * under a visible label.
     */
    class VoiceCountDownTimer extends CountDownTimer {

        public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the countdown label and turns the voice link back into a retry prompt.
            notGetVoiceText.setVisibility(View.GONE);
            getVoiceText.setClickable(true);
            toCodeText.setClickable(true);
            getVoiceText.setText("时间已过，重新获取语音验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            notGetVoiceText.setText("语音验证倒计时：");
            notGetVoiceText.setVisibility(View.VISIBLE);
            getVoiceText.setClickable(false);
            toCodeText.setClickable(false);
            getVoiceText.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Both timers are built once in onActivityCreated with 60,000 ms and 1,000 ms ticks, and the
     * same instances are restarted for each new code.
     */
    private CodeCountDownTimer codeTimer;
    private ThirdBindTelFragment.VoiceCountDownTimer voiceTimer;


    /**
     * Holds the credentials returned by the bind request. LoginRequest.onSuccess reads its
     * password, so the bind must succeed before login runs.
     */
    private FromSystemUserEntity systemUserEntity;
    private UserEntity userEntity;
    //短信内容监听，自动填入验证码
    SmsContentObserver smsObserver;

    public ThirdBindTelFragment() {
    }

    public ThirdBindTelFragment(Activity context) {
        this.hostActivity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing a null parent means the layout root's own layout attributes are not applied by
        // the inflater.
        View view = inflater.inflate(R.layout.third_bind_tel_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        codeTimer = new ThirdBindTelFragment.CodeCountDownTimer(60 * 1000, 1000);
        voiceTimer = new ThirdBindTelFragment.VoiceCountDownTimer(60 * 1000, 1000);
        setTitle("绑定手机号");
        setLeftBtnVisible();
        // Views must be bound before the listeners and the SMS observer are attached, and before
        // initIntentData writes to typeText. Each of those dereferences the fields that bindViews
        // fills.
        bindViews();
        setClickListeners();
        registerSmsObserver();
        //短信注册服务回调
        registerSmsHandler();
        // Reads the Intent last, so typeText and headImageView already exist when it writes to
        // them.
        initIntentData();
    }

    private void bindViews() {
        // getView is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        View view = getView();
        passwordEyeImage = (ImageView) view.findViewById(R.id.third_bind_tel_layout_pass_layout_x);
        passwordLayout = (LinearLayout) view.findViewById(R.id.third_bind_tel_layout_pass_layout);
        passwordEdit = (EditText) view.findViewById(R.id.register_next_pass);
        passwordToggle = (CheckBox) view.findViewById(R.id.mima_kanjian);
        passwordToggleLayout = (LinearLayout) view.findViewById(R.id.mima_kanjian_ll);
        phoneEdit = (EditText) view.findViewById(R.id.third_bind_tel_layout_phone);
        codeEdit = (EditText) view.findViewById(R.id.third_bind_tel_layout_verification);
        toCodeText = (TextView) view.findViewById(R.id.third_bind_tel_layout_tocode);
        codeButton = (Button) view.findViewById(R.id.third_bind_tel_layout_verification_btn);
        getVoiceText = (TextView) view.findViewById(R.id.click_get_voice_r);
        notGetVoiceText = (TextView) view.findViewById(R.id.if_didnot_get_r);
        // Each code request shows this dialog. It is dismissed in onCodeSent or in the SDK error
        // branch.
        loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        headImageView = (CircelImageView) view.findViewById(R.id.iv_headImge);
    }

    private void initIntentData() {
        type = hostActivity.getIntent().getStringExtra("type");
        headImage = hostActivity.getIntent().getStringExtra("headImage");
        token = hostActivity.getIntent().getStringExtra("token");
        thirdName = hostActivity.getIntent().getStringExtra("third_name");
        unionId = hostActivity.getIntent().getStringExtra("union_id");
        bindType = hostActivity.getIntent().getStringExtra("bind_type");
        // If the extra is absent, string concatenation renders the null name as "null".
        typeText.setText("亲爱的  " + thirdName);
        displayUserImageView(hostActivity, headImage, headImageView);
    }

    /**
     * 获取短信收到后自动填入界面
     */
    private void registerSmsObserver() {
        // The new Handler binds to the calling thread's looper, here the main thread. codeEdit
        // must already be bound.
        smsObserver = new SmsContentObserver(hostActivity, new Handler(), codeEdit);
        //注册短信变化监听
        hostActivity.getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * Click events for these views go to onClick below.
     */
    private void setClickListeners() {
        toCodeText.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        getVoiceText.setOnClickListener(this);
        passwordToggleLayout.setOnClickListener(this);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles between showing and masking the password text in passwordEdit.
                if (isChecked) { // 选 择 框 自 动 被 选 中

                    //显示我们的密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else { // 选 择 框 自 动 被 取 消

                    //隐藏我们的密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first, and the switch then handles this fragment's own
        // ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.third_bind_tel_layout_verification_btn://提交
                tel = phoneEdit.getText().toString().trim();
                // The SDK reports the result asynchronously through afterEvent. A confirmed code
                // there leads to submitBind.
                if (validateVerificationInput()) {
                    showToast("正在验证，请稍候...", hostActivity);
                    // The country code is fixed at "86" for every SDK call in this class.
                    SMSSDK.submitVerificationCode("86", tel, codeEdit.getText().toString().trim());
                }
                break;
            case R.id.third_bind_tel_layout_tocode://短信验证码
                tel = phoneEdit.getText().toString().trim();
                if (validatePhone(tel)) {
                    // Both paths end in the same SDK SMS request. They differ only in how the
                    // server reply decides whether a password is required.
                    if ("2".equals(bindType)) {
                        requestCode();
                    } else {
                        checkTelCode();
                    }
                }
                break;
            case R.id.click_get_voice_r://语音验证码
                tel = phoneEdit.getText().toString().trim();
                if (validatePhone(tel)) {
                    if ("2".equals(bindType)) {
                        requestVoiceCode();
                    } else {
                        checkTelVoice();
                    }
                }
                break;
            case R.id.mima_kanjian_ll://点击线性布局，同时改变按钮的状态
                if (passwordToggle.isChecked()) {
                    passwordToggle.setChecked(false);
                    // Setting the checkbox fires its change listener, which swaps the
                    // transformation. The cursor is then moved to the trimmed text length, so with
                    // trailing spaces it lands before them.
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                } else {
                    passwordToggle.setChecked(true);
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is read as the event, arg2 as the result, and obj as a Throwable when the result is
        // not complete.
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        // For events 5 and 7, a failed result only prints the stack trace. The method returns
        // false, so the message is never marked as handled.
        if (event == 5) {
            if (result != SMSSDK.RESULT_COMPLETE) {
                Throwable throwable = (Throwable) data;
                throwable.printStackTrace();
            }
        } else if (event == 7) {
            if (result != SMSSDK.RESULT_COMPLETE) {
                Throwable throwable = (Throwable) data;
                throwable.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Only emptiness and a length of exactly 11 are checked, so any 11 characters pass this step.
     */
    private boolean validatePhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号", hostActivity);
            return false;
        } else if (phone.length() != 11) {
            showToast("请输入11位手机号码", hostActivity);
            return false;
        }
        return true;
    }

    private boolean validateVerificationInput() {
        // Reads the tel field that onClick assigned just before calling this method.
        if (StringUtils.isEmpty(tel)) {
            showToast("请输入手机号", hostActivity);
            return false;
        } else if (StringUtils.isEmpty(codeEdit.getText().toString())) {
            showToast("请输入验证码", hostActivity);
            return false;
        }
        // The range is inclusive on the untrimmed text: 6 and 16 characters pass, while 5 or 17
        // are rejected.
        if (passwordRequired) {
            if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
                showToast("请输入密码", hostActivity);
                return false;
            } else if (passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 16) {
                showToast("请输入6~16位的密码", hostActivity);
                return false;
            }
        }
        return true;
    }

    private void registerSmsHandler() {
        // afterEvent hands UI work to runOnUiThread through the helper methods or the error
        // Runnable, instead of touching views directly.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // Both SMS and voice sends end in onCodeSent, which tells them apart through
                    // verifyType rather than through the event.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        onSubmitSuccess(result, data);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        onCodeSent(result, data);
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        onCodeSent(result, data);//语音成功
                    }
                } else {
                    // On failure, the dialog is dismissed and the Throwable's message is parsed as
                    // JSON carrying "status" and "detail".
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                org.json.JSONObject errorJson = new org.json.JSONObject(((Throwable) data).getMessage().toString());
                                // The status value is discarded, but reading it throws if the key
                                // is absent. In that case the catch block logs the error and no
                                // toast is shown.
                                errorJson.get("status").toString();
                                String detailStr = errorJson.get("detail").toString();
                                if (!StringUtils.isEmpty(detailStr)) {
                                    showToast(detailStr, hostActivity);
                                }
                            } catch (Exception e) {
                                LogUtils.i("呵呵---" + e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Once the SDK confirms the code, the bind request is started on the UI thread.
     */
    private void onSubmitSuccess(final int result, final Object data) {
        Log.d("afterSubmit", "--------------------");
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //请求服务器绑定
                submitBind();
            }
        });
    }

    /**
     * Starts the voice timer when verifyType is "1" and the SMS timer for any other value.
     */
    private void onCodeSent(final int result, final Object data) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if ("1".equals(verifyType)) {
                    voiceTimer.start();
                } else {
                    codeTimer.start();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onActivityCreated, the SDK handler and the SMS content
        // observer.
        SMSSDK.unregisterEventHandler(eventHandler);
        //解除短信监听
        hostActivity.getContentResolver().unregisterContentObserver(smsObserver);
    }

    /**
     * Drives the SMS path when bindType is "2". A non-null "info" marks the number as new and
     * needs a password. A failure whose message equals the "number exists" text marks it as
     * existing and needs none. Both cases still request the code.
     */
    private class SendCodeRequest extends ApiRequest<String> {

        public SendCodeRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public String parJson(JSONObject json) {
            String data = null;
            try {
                data = json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                // Setting lastError makes onSuccess return early without acting.
                lastError = new VolleyError("JSON解析错误");
            }
            return data;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null) return;
            if (data != null) {
                passwordRequired = true;
                passwordEyeImage.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                loadingDialog.show();
                verifyType = "2";//短信默认
                // verifyType is set before the SDK call so that onCodeSent starts the SMS
                // countdown.
                SMSSDK.getVerificationCode("86", tel.trim(), "YOUR_SMS_TEMPLATE_ID", null);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // The match is on the exact message string. Any other failure text is only shown as a
            // toast, and no code is sent.
            if ("验证失败,电话号已存在".equals(error.getMessage())) {
                passwordRequired = false;
                passwordEyeImage.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                loadingDialog.show();
                verifyType = "2";//短信
                SMSSDK.getVerificationCode("86", tel.trim(), "YOUR_SMS_TEMPLATE_ID", null);
            } else {
                showToast(error.getMessage(), activity);
            }
        }
    }

    /**
     * Voice counterpart of SendCodeRequest. Before calling the SDK, it checks again that tel is
     * non-empty and 11 characters long.
     */
    private class SendVoiceRequest extends ApiRequest<String> {

        public SendVoiceRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public String parJson(JSONObject json) {
            String data = null;
            try {
                data = json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return data;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null) return;
            if (data != null) {
                passwordRequired = true;
                passwordEyeImage.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                // tel was validated in onClick, but this check runs again in case the field value
                // has changed since then.
                if (!"".equals(tel) && tel.length() == 11) {
                    loadingDialog.show();
                    verifyType = "1";//语音
                    SMSSDK.getVoiceVerifyCode("86", tel);
                } else {
                    showToast("手机号错误", activity);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            if ("验证失败,电话号已存在".equals(error.getMessage())) {
                passwordRequired = false;
                passwordEyeImage.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                if (!"".equals(tel) && tel.length() == 11) {
                    loadingDialog.show();
                    verifyType = "1";//语音
                    SMSSDK.getVoiceVerifyCode("86", tel);
                } else {
                    showToast("手机号错误", activity);
                }
            } else {
                showToast(error.getMessage(), activity);
            }
        }
    }

    /**
     * Posts the number as user_tel. SendVoiceRequest receives the reply and decides on the
     * password and the voice call.
     */
    private void requestVoiceCode() {
        Map<String, String> params = new HashMap<>();
        params.put("user_tel", tel);//手机号（注册账号）
        ApiRequest request = new SendVoiceRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/mobileyz", params);
    }

    /**
     * Same endpoint and parameter as requestVoiceCode, but SendCodeRequest handles the reply and
     * requests an SMS instead.
     */
    private void requestCode() {
        Map<String, String> params = new HashMap<>();
        params.put("user_tel", tel);//手机号（注册账号）
        ApiRequest request = new SendCodeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/mobileyz", params);
    }

    /**
     * Runs only after the SDK has confirmed the code. It sends the phone number, the third-party
     * token, type, name and union id taken from the Intent.
     */
    private void submitBind() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        // The trimmed password is MD5-hashed. When the password row is hidden, the field's current
        // text, possibly empty, is still hashed and sent.
        params.put("password", StringUtils.md5(passwordEdit.getText().toString().trim()));
        params.put("third_token", token);
        params.put("type", type);
        params.put("third_name", thirdName);
        params.put("union_id", unionId);
        ApiRequest request = new SystemUserRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/register_bind_third", params);
    }

    /**
     * Parses the bound account's user_tel and user_password from "data". Unlike the other
     * requests, it shows a parse failure to the user.
     */
    private class SystemUserRequest extends ApiRequest<FromSystemUserEntity> {

        public SystemUserRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public FromSystemUserEntity parJson(JSONObject json) {
            FromSystemUserEntity data = null;
            try {
                JSONObject dataJ = json.getJSONObject("data");//数据
                data = new FromSystemUserEntity();
                data.setTel(dataJ.getString("user_tel"));
                data.setPassword(dataJ.getString("user_password"));
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                data = null;
            }
            return data;
        }

        @Override
        public void onSuccess(FromSystemUserEntity data) {
            if (lastError != null) {
                showToast(lastError.getMessage(), activity);
                return;
            }
            if (data != null) {
                // Stored here because LoginRequest.onSuccess later saves this password.
                systemUserEntity = data;
                login(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * Logs in with the credentials the bind reply returned, not with what the user typed.
     */
    private void login(FromSystemUserEntity entity) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", entity.getTel());
        params.put("user_password", entity.getPassword());
        ApiRequest request = new LoginRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/login", params);
    }

    /**
     * Turns the login reply into a UserEntity, replaces the stored session with it, and opens the
     * main screen.
     */
    private class LoginRequest extends ApiRequest<UserEntity> {

        public LoginRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public UserEntity parJson(JSONObject json) {
            // Every key read here is required. One missing key throws a JSONException, which
            // discards the whole entity and sets lastError.
            UserEntity data = null;
            List<ParkingLockEntity> parkingLockEntities;
            try {
                JSONObject results = json.getJSONObject("data");//数据
                data = new UserEntity();
                data.setUserId(results.getString("user_id"));//用户ID
                data.setUserStatus(results.getString("user_status"));//用户身份
                data.setUserName(results.getString("user_name"));//名字
                data.setWaterMeterNum(results.getString("water_meter_num"));//水表号
                data.setElectricMeterNum(results.getString("electric_meter_num"));//电表号
                data.setGasMeterNum(results.getString("gas_meter_num"));//燃气表
                data.setBuildingName(results.getString("building_name"));//楼栋
                data.setUnitName(results.getString("unit_name"));//单元
                data.setRoomName(results.getString("room_name"));//房号
                data.setOwnerTel(results.getString("owner_tel"));//业主联系电话
                data.setOwnerName(results.getString("owner_name"));//业主名字
                data.setCityId(results.getString("city_id"));//城市id
                data.setCityName(results.getString("city_name"));//城市姓名
                data.setUserPhoto(results.getString("image"));//用户头像
                data.setRealname(results.getString("user_real_name"));//用户真实姓名
                data.setVillageId(results.getString("village_id"));//小区id
                data.setVillageName(results.getString("village_name"));//小区名字
                data.setBuildingId(results.getString("building_id"));//楼栋id
                data.setUnitId(results.getString("unit_id"));//unit_id
                data.setRoomId(results.getString("room_id"));//room_id
                data.setUserTel(results.getString("user_tel"));//用户电话
                data.setSex(results.getString("user_sex"));//用户性别
                data.setBillsEndTime(results.getString("utility_bills_end_time"));//截至日期
                data.setToken(results.getString("token"));//登录凭证
                data.setPropertyTel(results.getString("property_tel"));//物业电话
                data.setComplainTel(results.getString("complain_tel"));//投诉电话
                data.setSecurityStaffTel(results.getString("security_staff_tel"));//保安电话
                data.setRepairTel(results.getString("repair_tel"));//维修电话
                data.setUserRelation(results.getString("user_relation"));
                // A value of 1 maps to true, and any other integer maps to false.
                data.setIsBind(1 == results.getInt("is_zenlavex"));
                // The lock list is optional. It is skipped when null or an empty string, and only
                // then read as an array.
                if (!results.isNull("car_lock_lists") && !StringUtils.isEmpty(results.getString("car_lock_lists"))) {
                    parkingLockEntities = new ArrayList<>();
                    JSONArray car_lock_lists = results.getJSONArray("car_lock_lists");
                    for (int i = 0; i < car_lock_lists.length(); i++) {
                        JSONObject carlock_objec = car_lock_lists.getJSONObject(i);
                        ParkingLockEntity parkingLockEntity = new ParkingLockEntity();
                        parkingLockEntity.setId(carlock_objec.getString("id"));//String // id
                        parkingLockEntity.setDeviceName(carlock_objec.getString("device_name"));//String // 设备名
                        parkingLockEntity.setDeviceNum(carlock_objec.getString("device_num"));//String // 设备唯一标识
                        parkingLockEntity.setOutlineNum(carlock_objec.getString("outline_num"));//String // 智能设备唯一标识
                        parkingLockEntity.setMac(carlock_objec.getString("app_mac"));//String // 设备mac地址
                        parkingLockEntities.add(parkingLockEntity);
                    }
                    data.setParkLists(parkingLockEntities);//车位
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                data = null;
            }
            return data;
        }

        @Override
        public void onSuccess(UserEntity data) {
            // A parse failure leaves lastError set, so nothing is saved and the user stays on this
            // screen.
            if (lastError != null) return;
            if (data != null) {
                // 清除登录保存的信息
                ((BaseActivity) activity).clearUserInfo();
                ThirdBindTelFragment.this.clearVillageInfo(activity);
                GlobalConstants.sessionInfo = null;
                userEntity = data;
                //城市id保存
                if (!StringUtils.isEmpty(userEntity.getCityId()) && !"".equals(userEntity.getCityId())) {
                    GlobalConstants.cityId = userEntity.getCityId();
                }
                //车位信息保存
                setParking(data.getParkLists());
                //用户个人信息保存
                saveUser(data, activity);//登录参数
                //用户密码保存
                savePass(systemUserEntity.getPassword(), activity);
                // 保存欧瑞博登录账号信息
                saveOriboAccount(tel, systemUserEntity.getPassword());
                //小区信息保存
                saveVillageDate(data, activity);
                // This empty Intent is only used as the result data passed to setResult below.
                Intent intent = new Intent();

                // Tags the device with the new user id before the screen changes.
                setAlias(data.getUserId());
                System.out.println(data.getUserId());
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state. Here it is used to dismiss
                // the keyboard before leaving.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                saveAddress();
                // Opens the main screen, reports RESULT_OK to whoever started the host, then
                // closes the host activity.
                Intent mainIntent = new Intent(activity, MainActivity.class);
                startActivity(mainIntent);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * Path for any bindType other than "2". It asks the server whether the number already exists
     * before requesting an SMS code.
     */
    private void checkTelCode() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        ApiRequest request = new CheckTelCodeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/check_third_tel", params);
    }

    private class CheckTelCodeRequest extends ApiRequest<String> {

        public CheckTelCodeRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public String parJson(JSONObject json) {
            String data = null;
            try {
                JSONObject dataJ = json.getJSONObject("data");
                // The value of data.type decides the password rule in onSuccess.
                data = dataJ.getString("type");//1手机号存在
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return data;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null) return;
            if (data != null) {


                // "1" means the number already exists, so no password is needed. Any other value,
                // such as "0", shows and requires one.
                if ("1".equals(data)) {
                    passwordRequired = false;
                    passwordEyeImage.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                } else {

                    passwordRequired = true;
                    passwordEyeImage.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                loadingDialog.show();
                verifyType = "2";//短信
                // The code is requested whichever branch ran, because only the password rule
                // differs.
                SMSSDK.getVerificationCode("86", tel.trim(), "YOUR_SMS_TEMPLATE_ID", null);

            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }


    /**
     * Voice counterpart of checkTelCode. It posts to the same endpoint with the same "tel"
     * parameter.
     */
    private void checkTelVoice() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", tel);
        ApiRequest request = new CheckTelVoiceRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
                true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/Register/check_third_tel", params);
    }

    /**
     * Same reply handling as CheckTelCodeRequest, except it requests a voice code and sets
     * verifyType to "1".
     */
    private class CheckTelVoiceRequest extends ApiRequest<String> {

        public CheckTelVoiceRequest(Activity act, String message, boolean shouldCache, boolean requestNow) {
            super(act, message, shouldCache, requestNow);
        }

        @Override
        public String parJson(JSONObject json) {
            String data = null;
            try {
                JSONObject dataJ = json.getJSONObject("data");
                data = dataJ.getString("type");//1手机号存在
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return data;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null) return;
            if (data != null) {

                if ("1".equals(data)) {
                    passwordRequired = false;
                    passwordEyeImage.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                } else {

                    passwordRequired = true;
                    passwordEyeImage.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                loadingDialog.show();
                verifyType = "1";//语音
                // Unlike SendVoiceRequest, tel is not checked again here. The onClick validation
                // is the only check.
                SMSSDK.getVoiceVerifyCode("86", tel);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A server or network failure only shows its message. The password row and verifyType
            // are left as they were.
            showToast(error.getMessage(), activity);
        }
    }
}
