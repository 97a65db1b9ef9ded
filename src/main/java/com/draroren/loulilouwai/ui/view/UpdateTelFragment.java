/*
 * Changes the signed-in user's phone number in three steps: a backend request checks the number,
 * then the SMSSDK sends an SMS or voice code, and once the SDK confirms the typed code the new
 * number is posted to the backend. verifyType is set by whichever link was clicked and carries the
 * channel across these asynchronous steps: VerifyCodeRequest.onSuccess picks the SDK call with it,
 * and onSmsCodeSent picks the countdown. SDK results arrive through smsEventHandler, which is
 * registered in onActivityCreated and unregistered in onDestroy together with the SMS content
 * observer. UI work from the SDK callback is posted with runOnUiThread. When the change succeeds,
 * the stored number is updated, a local broadcast asks listeners to refresh, and the host activity
 * finishes.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.SmsContentObserver;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改电话号码界面
 */
@SuppressLint("ValidFragment")
public class UpdateTelFragment extends BaseFragment implements Handler.Callback{
    private EditText phoneEdit, codeEdit;
    private TextView getCodeText, voiceCodeText;
    private Button verifyButton;
    private EventHandler smsEventHandler;

    /**
     * Both timers run 60 s with 1 s ticks; while either is running, the SMS link and the voice
     * link are both unclickable.
     */
    private CodeCountDownTimer codeCountDownTimer;
    private VoiceCountDownTimer voiceCountDownTimer;
    private LoadingDialog loadingDialog;
    // 判断获取验证码类型,1 为获取短信验证码,2为获取语音验证码
    private String verifyType;
    private TextView hintText;
    /**
     * Set to true on the UI thread only after the SDK confirms the code, just before the change
     * request is sent.
     */
    protected boolean submitted = false;

    public UpdateTelFragment(){
        super();
    }

    /**
     * The activity stored here is used for every toast, dialog, request and content-resolver call
     * below.
     */
    public UpdateTelFragment(Activity hostActivity){
        super();
        this.hostActivity = hostActivity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Because the parent is null, the layout_* attributes on the XML root are ignored.
        View view = inflater.inflate(R.layout.update_tel_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Timers are created before the listeners are attached, so a click can never reach a null
        // timer.
        codeCountDownTimer = new CodeCountDownTimer(60000, 1000);
        voiceCountDownTimer= new VoiceCountDownTimer(60000, 1000);
        setTitle("更换手机号");
        setLeftBtnVisible();
        // bindViews must run before registerSmsObserver, which is handed codeEdit; getView() is
        // non-null here because onCreateView has already returned.
        bindViews();
        setClickListeners();
        registerSmsObserver();
        registerSmsHandler();
    }

    private void bindViews() {
        View mainView = getView();
        phoneEdit = (EditText) mainView.findViewById(R.id.update_tel_layout_phone);
        codeEdit = (EditText) mainView.findViewById(R.id.update_tel_layout_verification);
        getCodeText = (TextView) mainView.findViewById(R.id.update_tel_layout_tocode);
        verifyButton = (Button) mainView.findViewById(R.id.update_tel_layout_verification_btn);
        voiceCodeText = (TextView) mainView.findViewById(R.id.click_get_voice_f);
        hintText = (TextView) mainView.findViewById(R.id.if_didnot_get_f);
        loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
    }
    SmsContentObserver smsObserver;

    private void registerSmsObserver() {
        // 注册监听短信验证码
        smsObserver = new SmsContentObserver(hostActivity, new Handler(), codeEdit);
        hostActivity.getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }
    private void setClickListeners() {
        // All three views share this fragment's onClick, which dispatches on the view id.
        getCodeText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        voiceCodeText.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if(vId == R.id.update_tel_layout_tocode){
            // length() counts the raw text, spaces included, unlike the trimmed check used for the
            // voice link below.
            if(phoneEdit.length() != 11 ) {
                showToast("请输入正确的手机号",hostActivity);
                return;
            }
            if(!validatePhone(phoneEdit.getText().toString().trim())) return;
            // 获取短信验证码
            verifyType = "1";
            requestVerifyCode();
        }else if(vId == R.id.update_tel_layout_verification_btn){
            if(!validateInputs()) return;
            // 提交验证码
            showToast("正在验证，成功后自动跳转", hostActivity);
            // Country code "86" is fixed. The result comes back asynchronously in smsEventHandler,
            // which starts the number change on success.
            SMSSDK.submitVerificationCode("86", phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        }else if(v.getId() == R.id.click_get_voice_f) {
            // 获取语音验证码
            if ("".equals(phoneEdit.getText().toString().trim()) || phoneEdit.getText().toString().trim().length() != 11) {
                showToast("手机号错误", hostActivity);
                return;
            }
            verifyType = "2";
            requestVerifyCode();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is read as the event and arg2 as the result. For events 5 and 7, a non-complete
        // result treats obj as a Throwable and prints it. Returning false leaves the message
        // unconsumed, so the Handler's own handling still runs.
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (event == 5) {
            if (result != SMSSDK.RESULT_COMPLETE) {
                ((Throwable) data).printStackTrace();
            }
        } else if (event == 7 && result != SMSSDK.RESULT_COMPLETE) {
            ((Throwable) data).printStackTrace();
        }
        return false;
    }

    /**
     * Rejects an empty trimmed number and then any raw length other than 11, toasting the reason.
     * Returns true only when both checks pass.
     */
    private boolean validatePhone(String rphone) {
        if(StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入电话号", hostActivity);
            return false;
        }
        if(phoneEdit.length() != 11){
            showToast("请输入11位手机号码",hostActivity);
            return false;
        }
        return true;
    }

    /**
     * Checks only that the phone and the code are non-empty; the code's length and format are left
     * for the SDK to judge.
     */
    private boolean validateInputs() {
        if(StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号", hostActivity);
            return false;
        }
        if(StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
            showToast("请输入验证码", hostActivity);
            return false;
        }
        return true;
    }

    private void registerSmsHandler() {
        // 注册一个事件回调，用于处理发送验证码和验证请求的接口
        // 的结果
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // A successful submit leads to the number change. Both code-request events, SMS
                // and voice, go to onSmsCodeSent, and the country list is ignored.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                        onSmsSubmitted(result, data);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        onSmsCodeSent(result, data);
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE){ // 获取语音验证码
                        // 获取语音验证码成功后开始倒计时
                        onSmsCodeSent(result, data);
                    }
                } else {
                    // On failure, the dialog is dismissed and the Throwable's message is parsed as
                    // JSON. For example, {"status":…,"detail":"X"} toasts X. A missing "status" or
                    // "detail" key, or a message that is not JSON, lands in the catch and is only
                    // logged, so the user sees no toast.
                    hostActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                Throwable throwable = (Throwable) data;
                                JSONObject object = new JSONObject(throwable.getMessage().toString());
                                object.get("status").toString();
                                String des = object.get("detail").toString();
                                if (!StringUtils.isEmpty(des)) {
                                    showToast(des, hostActivity);
                                    return;
                                }
                            } catch (Exception e) {
                                LogUtils.i("呵呵---"+e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        // 注册回调接口
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    private void onSmsSubmitted(int result, Object data) {
        LogUtils.d("afterSubmit", "--------------------");
        // Runs on the UI thread because requestChangeTel touches views and starts a network
        // request.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitted = true;
                // 验证通过后提交新手机号
                requestChangeTel();
            }
        });
    }

    /** 已经发送验证码 */
    private void onSmsCodeSent(int result, Object data) {
        // Dismisses the dialog shown in VerifyCodeRequest.onSuccess and starts the countdown
        // matching verifyType, read at callback time. If verifyType is neither "1" nor "2", no
        // timer starts.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if("1".equals(verifyType)){
                    codeCountDownTimer.start();//倒计时
                }else if("2".equals(verifyType)){
                    voiceCountDownTimer.start();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁回调监听接口
        SMSSDK.unregisterEventHandler(smsEventHandler);
        hostActivity.getContentResolver().unregisterContentObserver(smsObserver);
    }

    private void requestVerifyCode(){
        Map<String,String> params = new HashMap<>();
        // 手机号
        params.put("user_tel",phoneEdit.getText().toString().trim());

        // The loading hint and both cancel flags are passed to ApiRequest; the response goes to
        // parJson and then to onSuccess or onFailed.
        new VerifyCodeRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,true).getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/Register/mobileyz",params);
    }

    /**
     * Only a present "info" key matters; its value is not inspected, so any non-null info goes on
     * to ask the SDK for a code.
     */
    private class VerifyCodeRequest extends ApiRequest<String>{

        public VerifyCodeRequest(Activity hostActivity, String loadingHint, boolean cancelable, boolean cancelOnTouchOutside) {
            super(hostActivity, loadingHint, cancelable, cancelOnTouchOutside);
        }

        @Override
        public String parJson(JSONObject object) {
            String  info = null;
            try {
                info = object.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                // Setting lastError and returning null makes onSuccess stop before any SDK call.
                this.lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String s) {
            if(this.lastError != null || s == null){
                return;
            }
            if("1".equals(verifyType)){
                // 短信
                loadingDialog.show();
                SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().trim(), "YOUR_SMS_TEMPLATE_ID", null);
            }else if("2".equals(verifyType)){
                // 语音
                loadingDialog.show();
                SMSSDK.getVoiceVerifyCode("86", phoneEdit.getText().toString().trim());
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // 错误信息
            UpdateTelFragment.this.showToast(error.getMessage(),activity);
        }
    }
    private void requestChangeTel(){
        Map<String,String> params = new HashMap<>();
        // The user id comes from the stored user entity, and the number is re-read from the field,
        // so an edit made after the code was verified is what gets sent.
        params.put("user_id",loadUserEntity(hostActivity).getUserId());
        params.put("user_tel",phoneEdit.getText().toString().trim());

        new ChangeTelRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,true).getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/Register/change_tel",params);
    }

    /**
     * parJson yields the "status" string; onSuccess treats only "1" as success, and any other
     * status leaves the screen open with no message.
     */
    private class ChangeTelRequest extends ApiRequest<String>{

        public ChangeTelRequest(Activity hostActivity, String loadingHint, boolean cancelable, boolean cancelOnTouchOutside) {
            super(hostActivity, loadingHint, cancelable, cancelOnTouchOutside);
        }
        @Override
        public String parJson(JSONObject object) {
            String  status = null;
            try {
                status = object.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String s) {
            if(this.lastError != null || s == null){
                return;
            }
            if("1".equals(s)){
                UpdateTelFragment.this.showToast("修改成功",activity);
                // The number is stored locally before the broadcast, so receivers that refresh see
                // the new value.
                UpdateTelFragment.this.saveUserTel(phoneEdit.getText().toString().trim(), activity);
                // 修改手机号成功，通知刷新
                Intent intent = new Intent("action.UpdateUserInfoAfterLogin");
                // LocalBroadcastManager delivers only to receivers in this process; the host
                // activity then finishes.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // 错误信息
            UpdateTelFragment.this.showToast(error.getMessage(),activity);
        }
    }

    /**
     * Each tick disables both links and shows the remaining whole seconds, truncated by integer
     * division. For example, 45500 ms shows "45秒". onFinish re-enables both links and relabels the
     * SMS link.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeText.setClickable(true);
            voiceCodeText.setClickable(true);
            getCodeText.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            voiceCodeText.setClickable(false);
            getCodeText.setClickable(false);
            getCodeText.setText((millisUntilFinished / 1000) + "秒");

        }
    }
    /**
     * Shows a hint label and counts down on the voice link, leaving the SMS link's text alone.
     * onFinish hides the hint, re-enables both links and relabels the voice link.
     */
    class VoiceCountDownTimer extends CountDownTimer {
        public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hintText.setVisibility(View.GONE);
            voiceCodeText.setClickable(true);
            getCodeText.setClickable(true);
            voiceCodeText.setText("时间已过，重新获取语音验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            hintText.setText("语音验证倒计时：");
            hintText.setVisibility(View.VISIBLE);
            voiceCodeText.setClickable(false);
            getCodeText.setClickable(false);
            voiceCodeText.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
