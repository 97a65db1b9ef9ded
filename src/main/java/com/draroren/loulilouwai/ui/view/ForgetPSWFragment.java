/*
 * First step of password recovery. The user enters a phone number and the server is asked whether
 * it is registered. Only when the server reports that the number already exists does the SMS SDK
 * send a text or voice code, chosen by codeType. SDK callbacks arrive through smsEventHandler and
 * are moved to the UI thread. There a sent code starts a 60-second countdown that locks both
 * request links, and a verified code opens ForgetPSWNextActivity with the phone and finishes the
 * host. The SMS content observer and the event handler registered in onActivityCreated are both
 * released in onDestroy.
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
 * The lint check is suppressed because the class keeps a constructor taking the host Activity;
 * hostActivity is assigned in this class only through that constructor.
 */
@SuppressLint("ValidFragment")
public class ForgetPSWFragment extends BaseFragment implements Handler.Callback {

    /**
     * 验证码校验通过后置为 true
     */
    protected boolean submitted = false;

    EditText phoneEdit;
    private TextView voiceView;
    private TextView noCodeView;
    EditText codeEdit;
    private TextView resendView;
    private Button verifyButton;
    /**
     * Built with codeEdit and registered on the SMS content provider in registerSmsObserver;
     * onDestroy unregisters it, so it must be non-null by then.
     */
    SmsContentObserver smsObserver;
    //判断是获取语音验证码还是短信验证码
    String codeType;
    /**
     * Kept in a field because SMSSDK.unregisterEventHandler in onDestroy needs the same instance
     * that was registered.
     */
    private EventHandler smsEventHandler;
    /**
     * Both timers run 60000 ms with 1000 ms ticks and are started only from onCodeSent, depending
     * on codeType.
     */
    VoiceCountDownTimer voiceTimer;
    SmsCountDownTimer smsTimer;
    /**
     * Shown just before a code request in PhoneCheckRequest.onFailed, and dismissed either in
     * onCodeSent or in the error branch of smsEventHandler.
     */
    LoadingDialog loadingDialog;

    public ForgetPSWFragment() {
    }

    public ForgetPSWFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.forget_psw_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each timer's callbacks touch views that bindViews assigns a few steps later; this is
        // harmless because neither timer can start until a code has been sent.
        smsTimer = new SmsCountDownTimer(60 * 1000, 1000);
        voiceTimer = new VoiceCountDownTimer(60 * 1000, 1000);
        setTitle(R.string.forget_psw);
        setLeftBtnVisible();
        // bindViews must run before setClickListeners and registerSmsObserver, which use
        // resendView, verifyButton, voiceView and codeEdit.
        bindViews();
        setClickListeners();
        registerSmsObserver();
        registerEventHandler();
    }

    private void bindViews() {
        View view = getView();
        phoneEdit = (EditText) view.findViewById(R.id.forget_psw_phone);
        codeEdit = (EditText) view.findViewById(R.id.forget_psw_verification);
        resendView = (TextView) view.findViewById(R.id.forget_psw_tocode);
        verifyButton = (Button) view.findViewById(R.id.forget_psw_verification_btn);
        voiceView = (TextView) view.findViewById(R.id.click_get_voice_f);
        noCodeView = (TextView) view.findViewById(R.id.if_didnot_get_f);
        loadingDialog = new LoadingDialog(hostActivity,android.R.style.Theme_Translucent_NoTitleBar);

    }

    private void registerSmsObserver() {
        // The Handler is created on the main thread because onActivityCreated runs there;
        // notifyForDescendants is true, so a change to any message URI under the SMS root triggers
        // the observer.
        smsObserver = new SmsContentObserver(hostActivity, new Handler(), codeEdit);
        hostActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    private void setClickListeners() {
        // All three views report to this fragment; onClick calls BaseFragment.onClick first and
        // then dispatches on the view id.
        resendView.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        voiceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_psw_tocode:
                // Text-code branch: the raw length must be exactly 11, and isPhoneValid then
                // repeats the empty and length checks; codeType "1" later selects the text request
                // and smsTimer.
                if (phoneEdit.length() != 11) {
                    showToast("请输入正确的手机号", hostActivity);
                } else {
                    if (isPhoneValid(phoneEdit.getText().toString().trim())) {
                        codeType = "1";
                        checkPhoneRegistered();
                    }
                }
                break;
            case R.id.forget_psw_verification_btn:
                // The code is submitted with country code 86; the SDK answers asynchronously
                // through smsEventHandler, and only a completed event 3 moves on to
                // onSubmitSuccess.
                if (isInputValid()) {
                    showToast("正在验证，成功后自动跳转", hostActivity);
                    //提交验证码时加上区号
                    SMSSDK.submitVerificationCode("86", phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                }
                break;
            case R.id.click_get_voice_f:
                // Voice branch: the trimmed text must be exactly 11 characters; codeType "2"
                // selects the voice request in PhoneCheckRequest.onFailed and voiceTimer in
                // onCodeSent.
                if (!"".equals(phoneEdit.getText().toString().trim()) && phoneEdit.getText().toString().trim().length() == 11) {
                    codeType = "2";
                    checkPhoneRegistered();
                } else {
                    showToast("手机号错误", hostActivity);
                }
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Reads the event from arg1, the result from arg2 and the payload from obj; for events 5
        // and 7, any result other than -1 is cast to Throwable and its stack trace printed.
        // Returning false lets the Handler process the message further.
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
     * 获取验证码之前先判断电话号不为空且为11位
     */
    private boolean isPhoneValid(String user_name) {
        // Checks are made on phoneEdit: an empty trimmed text gives one toast, otherwise a raw
        // length other than 11 gives another. At most one toast appears per call.
        boolean flag = false;
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入电话号", hostActivity);

        } else {
            if (phoneEdit.length() != 11) {
                showToast("请输入11位手机号码", hostActivity);
            } else {
                flag = true;
            }
        }
        return flag;
    }


    private boolean isInputValid() {
        // Checks only that the trimmed phone and the trimmed code are non-empty, in that order,
        // toasting the first one missing.
        boolean flag = false;
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("请输入手机号", hostActivity);
        } else if (StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
            showToast("请输入验证码", hostActivity);
        } else {
            flag = true;
        }
        return flag;
    }

    private void registerEventHandler() {
        // The SDK calls afterEvent; every branch that touches views or starts an activity hands
        // its work to runOnUiThread.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                // A result of -1 counts as completed: event 3 goes to onSubmitSuccess, and events
                // 2 and 8 both go to onCodeSent, which picks the timer from codeType. Other
                // completed events do nothing.
                if (result == -1) {//回调完成
                    if (event == 3) {
                        onSubmitSuccess(result, data);
                    } else if (event == 2) {
                        onCodeSent(result, data);
                    } else if (event == 8) {
                        //获取语音验证码返回

                        onCodeSent(result, data);

                    }
                } else {//回调异常
                    // On failure the dialog is dismissed first, and then the Throwable's message
                    // is parsed as JSON.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                Throwable throwable = (Throwable) data;
                                JSONObject jsonObject = new JSONObject(throwable.getMessage().toString());
                                // The value is discarded, but get throws when "status" is absent,
                                // so in that case no toast appears even if "detail" exists.
                                jsonObject.get("status").toString();
                                String detail = jsonObject.get("detail").toString();
                                if (!StringUtils.isEmpty(detail)) {
                                    showToast(detail, hostActivity);
                                }
                            } catch (Exception e) {
                                LogUtils.i("呵呵---" + e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        // Registered after the views are bound, so callbacks that touch loadingDialog or the
        // timers find them set.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * Runs on the UI thread: it passes the trimmed phone as the "phone" extra, which
     * ForgetPSWNextFragment reads back, and finishes the host so going back does not return to
     * this screen.
     */
    void onSubmitSuccess(final int result, final Object data) {
        LogUtils.d("afterSubmit", "--------------------");
        hostActivity.runOnUiThread(new Runnable() {
            public void run() {
                submitted = true;
                Intent intent = new Intent(hostActivity, ForgetPSWNextActivity.class);
                intent.putExtra("phone", phoneEdit.getText().toString().trim());
                startActivity(intent);
                hostActivity.finish();
            }
        });

    }


    /**
     * codeType is read when the callback runs, so it reflects the last link the user tapped; when
     * it is neither "1" nor "2", only the dialog is dismissed.
     */
    void onCodeSent(final int result, final Object data) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //短信sdk需要加关闭对话框的代码
                loadingDialog.dismiss();
                if ("1".equals(codeType)) {
                    smsTimer.start();
                } else if ("2".equals(codeType)) {
                    voiceTimer.start();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations from onActivityCreated are undone here, which stops SDK callbacks and
        // SMS changes from reaching this fragment's views.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        hostActivity.getContentResolver().unregisterContentObserver(smsObserver);
    }

    /**
     * 验证电话号是否注册
     */
    private void checkPhoneRegistered() {
        // Posts the trimmed phone as user_tel; the answer is handled by PhoneCheckRequest, whose
        // onFailed starts the code request when the server says the number exists.
        Map<String, String> params = new HashMap<>();
        params.put("user_tel", phoneEdit.getText().toString().trim());
        // The two true arguments fill isFailedShowDialog and isSuccessShowDialog of ApiRequest.
        PhoneCheckRequest getMobileByPhoneRequest = new PhoneCheckRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        getMobileByPhoneRequest.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Register/mobileyz", params);
    }

    /**
     * 验证电话号是否注册
     */
    private class PhoneCheckRequest extends ApiRequest<String> {

        public PhoneCheckRequest(Activity activity, String loadMessage, boolean isFailedShowDialog, boolean isSuccessShowDialog) {
            super(activity, loadMessage, isFailedShowDialog, isSuccessShowDialog);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String response = null;
            try {
                response = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return response;
        }

        @Override
        public void onSuccess(String response) {
            // A successful reply here means the number is not registered, so recovery stops with a
            // toast and no code is requested.
            if (lastError == null && response != null) {
                ForgetPSWFragment.this.showToast("该电话号没有注册", activity);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Recovery continues only on this exact server message, which means the number exists;
            // any other message is toasted. Calling toString on getMessage() requires the message
            // to be non-null.
            if ("验证失败,电话号已存在".equals(error.getMessage().toString())) {
                LogUtils.i("---type---", codeType);
                if ("1".equals(codeType)) {
                    loadingDialog.show();
                    // The result comes back through smsEventHandler, which dismisses loadingDialog
                    // either way.
                    SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().trim(), "9773706", null);
                } else if ("2".equals(codeType)) {
                    loadingDialog.show();
                    SMSSDK.getVoiceVerifyCode("86", phoneEdit.getText().toString().trim());
                }
            } else {
                ForgetPSWFragment.this.showToast(error.getMessage(), activity);
            }

        }
    }

    /**
     * 短信验证码重新获取倒计时
     */
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Re-enables both links; only resendView's label is reset, and voiceView keeps its
            // current text.
            resendView.setClickable(true);
            voiceView.setClickable(true);
            resendView.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Both links stay unclickable for the whole countdown so that no second request can
            // start; for example, 42300 ms left shows 42秒 by integer division.
            voiceView.setClickable(false);
            resendView.setClickable(false);
            resendView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 语音验证码重新获取倒计时
     */
    class VoiceCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Hides the countdown prefix, unlocks both links and relabels voiceView as a retry
            // prompt.
            noCodeView.setVisibility(View.GONE);
            voiceView.setClickable(true);
            resendView.setClickable(true);
            voiceView.setText("时间已过，重新获取语音验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the prefix in noCodeView and the whole seconds left in voiceView, for example
            // 9800 ms shows 9秒.
            noCodeView.setText("语音验证倒计时：");
            noCodeView.setVisibility(View.VISIBLE);
            voiceView.setClickable(false);
            resendView.setClickable(false);
            voiceView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
