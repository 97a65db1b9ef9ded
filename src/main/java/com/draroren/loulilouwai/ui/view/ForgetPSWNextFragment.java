/*
 * Second step of password recovery. It reads the phone from the "phone" extra, then checks that
 * both password fields are filled, at least 6 characters long and equal. It then posts the phone
 * with an MD5 hash of the new password. PasswordResetRequest reads "status" from the reply and
 * closes the host only when it equals "1"; request failures are toasted.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码二次输入密码
 */
@SuppressLint("ValidFragment")
public class ForgetPSWNextFragment extends BaseFragment {

    private EditText passwordEdit;
    private EditText repasswordEdit;
    private Button submitButton;
    private String phone;

    public ForgetPSWNextFragment() {
    }

    public ForgetPSWNextFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.forget_psw_next_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.forget_psw);
        setLeftBtnVisible();
        // Must run before a submit, since submitPasswordReset sends this field as user_tel.
        readIntentExtras();
        bindViews();
        setClickListeners();
    }

    private void readIntentExtras() {
        phone = hostActivity.getIntent().getStringExtra("phone");
    }

    private void bindViews() {
        View view = getView();
        passwordEdit = (EditText) view.findViewById(R.id.forget_psw_next_pass);
        repasswordEdit = (EditText) view.findViewById(R.id.forget_psw_next_repass);
        submitButton = (Button) view.findViewById(R.id.forget_psw_next_submit_btn);
    }

    private void setClickListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_psw_next_submit_btn:
                if (isInputValid()) {
                    submitPasswordReset();
                }
                break;
        }
    }

    private boolean isInputValid() {
        boolean flag = false;
        // Checks run in order with one toast for the first failure. For example, "12345" twice
        // fails on length before any comparison, and "123456" with "123457" fails as a mismatch.
        // Lengths are untrimmed, so spaces count.
        if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
            showToast("请输入新密码", hostActivity);
        } else if (StringUtils.isEmpty(repasswordEdit.getText().toString())) {
            showToast("请确认密码", hostActivity);
        } else {
            if (passwordEdit.getText().toString().length() < 6) {
                showToast("请输入6~16位的密码", hostActivity);
            } else {
                if (!passwordEdit.getText().toString().equals(repasswordEdit.getText().toString())) {
                    showToast("两次密码不一致", hostActivity);
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 提交用户重置的密码
     */
    private void submitPasswordReset() {
        Map<String, String> params = new HashMap<>();
        params.put("user_tel", phone);
        // The password is hashed with StringUtils.md5 before it goes into the form, while the
        // phone is sent as read from the intent.
        params.put("user_password", StringUtils.md5(passwordEdit.getText().toString()));
        PasswordResetRequest getMobileByPhoneRequest = new PasswordResetRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        getMobileByPhoneRequest.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/User/forgetPwd", params);
    }

    /**
     * 提交用户重置的密码
     */
    private class PasswordResetRequest extends ApiRequest<String> {

        public PasswordResetRequest(Activity activity, String loadMessage, boolean isFailedShowDialog, boolean isSuccessShowDialog) {
            super(activity, loadMessage, isFailedShowDialog, isSuccessShowDialog);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String response = null;
            try {
                // Returns "status" as a string; when it is missing, lastError is set and null is
                // returned, so onSuccess does nothing.
                response = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return response;
        }

        @Override
        public void onSuccess(String response) {
            if (lastError == null && response != null) {
                // Any status other than "1", such as "0", gives no toast and leaves the screen
                // open.
                if ("1".equals(response)) {
                    ForgetPSWNextFragment.this.showToast("修改成功", activity);
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Toasts the request error's message as it is.
            ForgetPSWNextFragment.this.showToast(error.getMessage(), activity);
        }
    }
}
