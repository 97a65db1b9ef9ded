/*
 * Shows one complaint's details, loaded from the server by the "id" extra, and offers actions that
 * depend on the complaint's status code. onActivityCreated finds the views, reads the id, attaches
 * the listeners and starts LoadComplaintDetailTask. That task's result is stored in entity, and
 * populateViews then fills the text views and shows or hides sections for status "0" to "3". From
 * here the user can call the staff phone, mark the complaint complete (CompleteComplaintTask,
 * which finishes the activity with result 2015), or open the evaluation screen. A return from
 * evaluation with result 4 starts the detail fetch again.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineContentrsContentEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the Activity constructor is the one that sets
 * hostActivity, which readComplainId and both tasks need.
 */
@SuppressLint("ValidFragment")
public class ContentrsContentFragment extends BaseFragment {
    
    // === Data ===
    private MineContentrsContentEntity entity;
    /**
     * Taken from the intent and sent with both the show and the completion requests. The
     * evaluation screen is given entity.getComplainId() instead.
     */
    private String complainId;
    
    // === Views ===
    // Detail fields
    private TextView titleView;
    private TextView subtimeView;
    private TextView solveTimeView;
    private TextView solverView;
    private TextView describeView;
    private TextView commentContentView;
    private TextView commentTimeView;
    private TextView commentNameView;
    private TextView commentPhoneView;
    private TextView sendTimeView;
    private TextView satisfiedView;
    private TextView statusView;
    private TextView solverPhoneView;
    private ImageView commentIcon;
    // Layouts
    private RelativeLayout titleLayout;
    private RelativeLayout subtimeLayout;
    private LinearLayout describeLayout;
    private LinearLayout solveTimeLayout;
    private LinearLayout solverLayout;
    private LinearLayout commentLayout;
    // Action buttons
    private Button completeButton;
    private Button completePlButton;
    
    public ContentrsContentFragment() {
        super();
    }
    
    public ContentrsContentFragment(Activity activity) {
        super();
        hostActivity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.contentrs_content_layout, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.complain_info));
        initTitleBar();
        initViews();
        readComplainId();
        // readComplainId must come before fetchDetail, because the request needs complainId.
        // bindClickListeners needs the views that initViews finds.
        bindClickListeners();
        fetchDetail();
    }
    
    // === Initialization ===
    
    public void initViews() {
        View root = getView();
        
        titleView = (TextView) root.findViewById(R.id.contentrs_content_tv_title);
        subtimeView = (TextView) root.findViewById(R.id.contentrs_content_tv_subtime);
        solveTimeView = (TextView) root.findViewById(R.id.contentrs_content_tv_solvetime);
        solveTimeLayout = (LinearLayout) root.findViewById(R.id.contentrs_content_rl_solvetime);
        solverView = (TextView) root.findViewById(R.id.contentrs_content_tv_solver);
        solverLayout = (LinearLayout) root.findViewById(R.id.contentrs_content_rl_solver_layout);
        describeView = (TextView) root.findViewById(R.id.contentrs_content_tv_describe);
        commentContentView = (TextView) root.findViewById(R.id.contentrs_comment_content);
        titleLayout = (RelativeLayout) root.findViewById(R.id.contentrs_content_rl_title);
        subtimeLayout = (RelativeLayout) root.findViewById(R.id.contentrs_content_rl_subtime);
        describeLayout = (LinearLayout) root.findViewById(R.id.contentrs_content_ll_describe);
        commentLayout = (LinearLayout) root.findViewById(R.id.contentrs_ll_comment);
        commentIcon = (ImageView) root.findViewById(R.id.contentrs_comment_icon);
        commentNameView = (TextView) root.findViewById(R.id.contentrs_comment_name);
        commentTimeView = (TextView) root.findViewById(R.id.contentrs_comment_time);
        completeButton = (Button) root.findViewById(R.id.complete_btn);
        solverPhoneView = (TextView) root.findViewById(R.id.contentrs_content_tv_solver_phone);
        sendTimeView = (TextView) root.findViewById(R.id.contentrs_content_tv_sendtime);
        statusView = (TextView) root.findViewById(R.id.contentrs_content_tv_comstatus);
        satisfiedView = (TextView) root.findViewById(R.id.contentrs_comment_isSatisfied);
        commentPhoneView = (TextView) root.findViewById(R.id.contentrs_comment_phone);
        completePlButton = (Button) root.findViewById(R.id.complete_pl_btn);
    }
    
    public void bindClickListeners() {
        titleLayout.setOnClickListener(this);
        subtimeLayout.setOnClickListener(this);
        describeLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        solverLayout.setOnClickListener(this);
        completePlButton.setOnClickListener(this);
    }
    
    private void readComplainId() {
        complainId = hostActivity.getIntent().getStringExtra("id");
    }
    
    // === Event Handling ===
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Needs entity to be set, which happens in handleEntity just before populateViews shows
        // this button for status "2".
        if (viewId == R.id.complete_pl_btn) {
            Intent intent = new Intent();
            intent.putExtra("id", entity.getComplainId());
            intent.setClass(hostActivity, ComplaintEvaluationActivity.class);
            // Request code 3 is matched in onActivityResult against result code 4, which
            // ComplaintEvaluationFragment sets after a successful submit.
            startActivityForResult(intent, 3);
        } else if (viewId == R.id.complete_btn) {
            submitCompletion();
        } else if (viewId == R.id.contentrs_content_rl_solver_layout) {
            // Dials the staff number from the loaded entity. The solver row that receives this
            // click is shown for statuses "1", "2" and "3".
            callPhone(entity.getStaffTel(), hostActivity);
        }
    }
    
    /** Marks the complaint as completed by the user. */
    private void submitCompletion() {
        String url = "https://app.example/site/index.php?s=/Jmobile/Complain/clwc";
        Map<String, String> params = new HashMap<String, String>();
        params.put("complain_id", complainId);
        
        // Uses the same please-wait message and true/true arguments as the detail fetch.
        CompleteComplaintTask task = new CompleteComplaintTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.request(url, params);
    }
    
    /** Fetches the complaint detail from the server. */
    private void fetchDetail() {
        String url = "https://app.example/site/index.php?s=/Jmobile/Complain/show";
        Map<String, String> params = new HashMap<String, String>();
        params.put("complain_id", complainId);
        
        LoadComplaintDetailTask task = new LoadComplaintDetailTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.request(url, params);
    }
    
    // === Activity Result ===
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of evaluation, leaves the current details
        // as they are.
        if (requestCode == 3 && resultCode == 4) {
            // Evaluation submitted, refresh
            fetchDetail();
        }
    }
    
    // === UI Population ===
    
    private void populateViews() {
        String complainStatus = entity.getComplainStatus();
        titleView.setText(entity.getComplainTypeName());
        subtimeView.setText(entity.getComplainCreateTime());
        solveTimeView.setText(entity.getComplainResolveTime());
        solverView.setText(entity.getStaffName());
        describeView.setText(entity.getComplainSummary());
        commentTimeView.setText(entity.getComplainCommentTime());
        commentNameView.setText(entity.getComplainPeopleName());
        commentPhoneView.setText(entity.getComplainPeopleTel());
        // Only "0" shows dissatisfied; any other value, including an empty string, shows
        // satisfied.
        satisfiedView.setText("0".equals(entity.getIsSatisfied()) ? "不满意" : "满意");
        solverView.setText(entity.getStaffName());
        // The staff number is wrapped in <u> tags so Html.fromHtml underlines it. The number is
        // inserted into the markup without escaping.
        solverPhoneView.setText(Html.fromHtml("<u>" + entity.getStaffTel() + "</u>"));
        sendTimeView.setText(entity.getComplainSendTime());
        commentContentView.setText(entity.getComplainComment());
        
        // Determine complaint status and toggle visibility of action layouts
        String statusText = complainStatus;
        // Every known status first hides all five optional sections, then shows its own. For
        // example, "2" shows the solver row, the resolve time and the evaluate button. An
        // unrecognised code leaves visibility as it was and shows the raw code as the status text.
        if ("0".equals(complainStatus)) {
            // Pending
            hideActionLayouts();
            statusText = "未处理";
        } else if ("1".equals(complainStatus)) {
            // Processing
            hideActionLayouts();
            statusText = "处理中";
            // The complete button is shown only while the complaint is being processed.
            completeButton.setVisibility(View.VISIBLE);
            // While processing, the solver row is shown along with the complete button, so the
            // staff phone can be tapped.
            solverLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(complainStatus)) {
            // Resolved
            hideActionLayouts();
            statusText = "已处理";
            solverLayout.setVisibility(View.VISIBLE);
            solveTimeLayout.setVisibility(View.VISIBLE);
            // The evaluate button appears only for status "2", and the comment section only for
            // status "3".
            completePlButton.setVisibility(View.VISIBLE);
        } else if ("3".equals(complainStatus)) {
            // Commented
            hideActionLayouts();
            statusText = "已评论";
            solverLayout.setVisibility(View.VISIBLE);
            solveTimeLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        }
        
        statusView.setText(statusText);
    }
    
    /**
     * Resetting all five sections on every populateViews call means a refresh never keeps sections
     * that were shown for an earlier status.
     */
    private void hideActionLayouts() {
        solverLayout.setVisibility(View.GONE);
        solveTimeLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        completePlButton.setVisibility(View.GONE);
    }
    
    // === Network Tasks ===
    
    /** Fetches the complaint detail. */
    private class LoadComplaintDetailTask extends NetworkTask {
        public LoadComplaintDetailTask(Activity activity, String progressMessage, boolean cancelable, boolean indeterminate) {
            super(activity, progressMessage, cancelable, indeterminate);
        }
        
        /**
         * parseResponse builds the entity and deliverResult hands it to handleEntity. Parse
         * failures are recorded in the inherited error field.
         */
        @Override
        public Object parseResponse(JSONObject jsonObject) {
            return parseEntity(jsonObject);
        }
        
        @Override
        public void deliverResult(Object result) {
            handleEntity((MineContentrsContentEntity) result);
        }
        
        /**
         * Connection errors are ignored, so the views keep whatever they showed before.
         */
        @Override
        public void onRequestError(VolleyError connectionError) { }
        
        public MineContentrsContentEntity parseEntity(JSONObject jsonObject) {
            MineContentrsContentEntity entity = null;
            try {
                entity = new MineContentrsContentEntity();
                // All fourteen keys inside "data" are read with getString, so any missing key
                // throws and the whole entity is discarded, with error set.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                entity.setComplainId(dataJson.getString("complain_id"));
                entity.setComplainSummary(dataJson.getString("complain_summary"));
                entity.setComplainTypeName(dataJson.getString("complain_type_name"));
                entity.setComplainCreateTime(dataJson.getString("complain_create_time"));
                entity.setComplainStatus(dataJson.getString("complain_status"));
                entity.setComplainResolveTime(dataJson.getString("complain_resolve_time"));
                entity.setComplainComment(dataJson.getString("complain_comment"));
                entity.setComplainPeopleName(dataJson.getString("complain_people_name"));
                entity.setComplainPeopleTel(dataJson.getString("complain_people_tel"));
                entity.setStaffName(dataJson.getString("staff_name"));
                entity.setStaffTel(dataJson.getString("staff_tel"));
                entity.setIsSatisfied(dataJson.getString("is_satisfied"));
                entity.setComplainCommentTime(dataJson.getString("complain_comment_time"));
                entity.setComplainSendTime(dataJson.getString("complain_send_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }
        
        public void handleEntity(MineContentrsContentEntity data) {
            if (error == null && data != null) {
                // The qualified name is needed because the local variable named entity in
                // parseEntity shadows the fragment's field; this assignment must come before
                // populateViews, which reads the field.
                ContentrsContentFragment.this.entity = data;
                populateViews();
            }
        }
    }
    
    /** Marks the complaint as completed. */
    private class CompleteComplaintTask extends NetworkTask {
        public CompleteComplaintTask(Activity activity, String progressMessage, boolean cancelable, boolean indeterminate) {
            super(activity, progressMessage, cancelable, indeterminate);
        }
        
        @Override
        public Object parseResponse(JSONObject jsonObject) {
            return parseInfo(jsonObject);
        }
        
        @Override
        public void deliverResult(Object result) {
            handleResult((String) result);
        }
        
        @Override
        public void onRequestError(VolleyError connectionError) { }
        
        public String parseInfo(JSONObject jsonObject) {
            String result = null;
            try {
                // Only the presence of "info" is checked; when it is missing, error is set and
                // null is returned, so handleResult does nothing.
                result = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
                result = null;
            }
            return result;
        }
        
        public void handleResult(String data) {
            if (error == null && data != null) {
                Intent intent = new Intent();
                intent.setClass(activity, MineContentrsActivity.class);
                // Finishes the detail screen with result code 2015 and passes the intent only as
                // result data, without starting it.
                activity.setResult(2015, intent);
                activity.finish();
            }
        }
    }
}
