/*
 * A screen where the signed-in user asks for an SMS verification code for their stored phone
 * number and then submits that code to open a cloud service. The view is inflated first; once the
 * activity exists, views are bound, the title is set, and clicks from three buttons all go through
 * one onClick. Each request is an ApiRequest subclass whose onFailed shows the error message as a
 * toast. For the open-service reply, parJson turns the body into "200" or null, and onSuccess acts
 * only on "200". Both a successful open and Cancel finish the host activity.
 */
package com.draroren.loulilouwai.ez.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EZOpenServiceFragment extends BaseFragment {

    private TextView telText;
    private EditText smsCodeInput;
    private TextView smsCodeButton;
    private TextView openButton;
    private TextView cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so it is not attached here and the container's
        // layout parameters are not applied to its root.
        View rootView = inflater.inflate(R.layout.ez_smscode, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLeftBtnVisible();
        setTitle("开通云服务");

        // bindViews reads getView(), which exists only after onCreateView has returned, so binding
        // happens here. setClickListeners must come after it because it uses the fields it fills.
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        View rootView = getView();
        telText = (TextView) rootView.findViewById(R.id.tel);
        smsCodeButton = (TextView) rootView.findViewById(R.id.get_sms_code_btn);
        smsCodeInput = (EditText) rootView.findViewById(R.id.sms_value);
        openButton = (TextView) rootView.findViewById(R.id.open_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);

        // The number shown is read from the stored user entity, the same source the request
        // methods use for the "phone" parameter.
        telText.setText(loadUserEntity(getActivity()).getUserTel());
    }

    private void setClickListeners() {
        smsCodeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id matches no case and is ignored.
        switch (v.getId()) {
            case R.id.get_sms_code_btn:
                requestSmsCode();
                break;
            case R.id.open_btn:
                openService();
                break;
            case R.id.cancel:
                getActivity().finish();
                break;
        }
    }




    private class SmsCodeRequest extends ApiRequest<String> {


        public SmsCodeRequest(Activity activity, String msg, boolean shouldCache,
                             boolean isEncrypt) {
            super(activity, msg, shouldCache, isEncrypt);
        }

        @Override
        public String parJson(JSONObject jo) {
            // The reply body is not read, and onSuccess is empty, so only a failure gives the user
            // feedback.
            return null;
        }


        @Override
        public void onSuccess(String s) {}

        @Override
        public void onFailed(VolleyError error) {
            EZOpenServiceFragment.this.showToast(error.getMessage(), EZOpenServiceFragment.this.getActivity());
        }
    }

    private class OpenServiceRequest extends ApiRequest<String> {


        public OpenServiceRequest(Activity activity, String msg, boolean shouldCache,
                              boolean isEncrypt) {
            super(activity, msg, shouldCache, isEncrypt);
        }

        @Override
        public String parJson(JSONObject jo) {
            String result = null;
            try {
                JSONObject data = jo.getJSONObject("data");
                // getJSONObject and getString throw when a key is missing, so that case goes to
                // the catch. For example, {"data":{"code":"200"}} yields "200", and
                // {"data":{"code":"500"}} falls through to null.
                if (data != null && "200".equals(data.getString("code"))) {
                    return "200";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error is stored in the inherited lastError and passed to onFailed, so
                // the user sees a toast and null is returned.
                lastError = new VolleyError(e);
                onFailed(lastError);
            }
            return result;
        }


        @Override
        public void onSuccess(String s) {
            // Null or any other value does nothing, and the screen stays open.
            if ("200".equals(s)) {
                EZOpenServiceFragment.this.showToast("开通成功", EZOpenServiceFragment.this.getActivity());
                EZOpenServiceFragment.this.getActivity().finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            EZOpenServiceFragment.this.showToast(error.getMessage(), EZOpenServiceFragment.this.getActivity());
        }
    }

    private void requestSmsCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", loadUserEntity(getActivity()).getUserTel());

        SmsCodeRequest request = new SmsCodeRequest(getActivity(), "获取验证码", true, true);
        String url = "https://api.example/app/index.php?s=/Jmobile/YingShi/smsCode";
        request.getJsonObjectRequest(url , params);
    }

    private void openService() {
        String smsCode = smsCodeInput.getText().toString();
        // Empty input stops here with a prompt, and no request is sent. Otherwise the code is sent
        // exactly as typed, without trimming.
        if (StringUtils.isEmpty(smsCode)) {
            showToast("请填写验证码", getActivity());
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", loadUserEntity(getActivity()).getUserTel());
            params.put("smsCode", smsCode);
            OpenServiceRequest request = new OpenServiceRequest(getActivity(), "申请开通中...", true, true);
            String url = "https://api.example/app/index.php?s=/Jmobile/YingShi/openYSService";
            request.getJsonObjectRequest(url, params);
        }
    }

}
