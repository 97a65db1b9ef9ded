/*
 * Collects a feedback text and a contact value and posts them to the feedback endpoint. initView
 * binds the two fields and fills in the contact with the stored user phone when there is one. The
 * title bar's right button, labelled submit, triggers rightBtnOnclick, which checks both fields
 * before submitFeedback and postCurrentFeedback build the request. The inner FeedbackRequest reads
 * the response's status, and only a status of "1" shows a thank-you toast and finishes the host
 * activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 反馈
 *
 */
@SuppressLint("ValidFragment")
public class MineFeedbakcFragment extends BaseFragment
{
    private EditText contentEdit;// 内容
    private EditText contactEdit;// 联系方式

    @SuppressLint("ValidFragment")
    public MineFeedbakcFragment(Activity activity)
    {
        // Only this constructor sets hostActivity, which the user lookup, the toasts and the
        // request all use.
        hostActivity = activity;
    }

    public MineFeedbakcFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.mine_feedback_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle("意见反馈");
        setLeftBtnVisible();
        setRightBtnVisible();
        // The right button acts as the submit control, and its taps arrive in rightBtnOnclick.
        setRightBtnText(R.string.submit);
        initView();
        setListener();
    }

    public void initView()
    {
        View view = getView();
        contentEdit = (EditText) view.findViewById(R.id.mine_ed_content);
        contactEdit = (EditText) view.findViewById(R.id.mine_ed_contact);
        // loadUserEntity is called twice, once for the check and once for the value. An empty
        // stored phone leaves the field as the layout defines it.
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserTel())){
            contactEdit.setText(loadUserEntity(hostActivity).getUserTel());
        }
    }

    public void setListener()
    {

    }



     @Override
    public void onClick(View view)
    {
        super.onClick(view);
        view.getId();
    }

    /**
     * 用当前输入提交反馈
     */
    private void postCurrentFeedback()
    {

        // The fields are sent exactly as typed, so a contact of " 123 " keeps its spaces, even
        // though validation trimmed it.
        postFeedback(loadUserEntity(hostActivity).getUserId(),contentEdit.getText().toString(),contactEdit.getText().toString());
    }

    /**
     * 提交反馈请求
     *
     * @param clientId 用户id
     * @param content  反馈内容
     * @param tel      联系方式
     */
    private void postFeedback(String clientId, String content, String tel)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        params.put("content", content);
        params.put("tel", tel);
        FeedbackRequest request = new FeedbackRequest
                (hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://api-host.example/app/index.php?s=/Jmobile/FeedBack/feedBack";
        request.getJsonObjectRequest(url, params);
    }

    @Override
    public void rightBtnOnclick() {
        String content = contentEdit.getText().toString();
        String tel = contactEdit.getText().toString().trim();
        // Only the contact is trimmed before its empty check. A content of a single space passes,
        // while a contact made only of spaces is rejected.
        if (content.equals("")) {
            showToast("反馈内容不可为空", hostActivity);
        } else if (tel.equals("")) {
            showToast("联系方式不可为空", hostActivity);
        } else {
            submitFeedback();
        }
    }


    public void submitFeedback()
    {
        postCurrentFeedback();
    }

    /**
     * 反馈请求对象
     *
     */
    private class FeedbackRequest extends ApiRequest<String>
    {
        public FeedbackRequest(Activity activity, String message, boolean hasPd, boolean isCancelable)
        {
            super(activity, message, hasPd, isCancelable);
        }

        @Override
        public String parJson(JSONObject jsonObject)
        {
            // A missing status yields a null result together with lastError set, and onSuccess
            // then does nothing.
            String result = null;
            try
            {
                result = jsonObject.getString("status");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return result;
        }

        @Override
        public void onSuccess(String result)
        {
            if (lastError == null && result != null)
            {
                // Any status other than "1" leaves the form open and shows no message.
                if ("1".equals(result))
                {
                    MineFeedbakcFragment.this.showToast("反馈成功，谢谢您的意见", activity);

                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError)
        {
            // A network failure shows the error's message as a toast and leaves the form open for
            // another try.
            MineFeedbakcFragment.this.showToast(volleyError.getMessage(), activity);
        }
    }


}
