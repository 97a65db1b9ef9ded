/*
 * Shows a form for rating how a complaint was handled: the user picks satisfied or dissatisfied,
 * taps preset phrases that are added to or removed from a free-text comment, and submits it.
 * onActivityCreated reads the complaint id from the host activity's intent, finds the views,
 * starts in satisfied mode and makes this fragment the click listener for everything. Two pieces
 * of state drive the screen: isSatisfied holds "1" or "0", and selectedOptions[i] records whether
 * option view i (0 to 4) is picked. Submitting posts the id, the trimmed comment and isSatisfied
 * through SubmitEvaluationTask. On success the host activity finishes with result code 4, which
 * ContentrsContentFragment uses as its signal to reload.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the Activity constructor. That constructor
 * is the one that stores hostActivity, which the intent lookup and the network task rely on; the
 * no-arg constructor leaves hostActivity as BaseFragment sets it.
 */
@SuppressLint("ValidFragment")
public class ComplaintEvaluationFragment extends BaseFragment {
    
    // === Views ===
    private EditText contentEditText;
    private Button submitButton;
    private LinearLayout satisfiedLayout;
    private LinearLayout dissatisfiedLayout;
    private TextView satisfiedButton;
    private TextView dissatisfiedButton;
    private TextView optionOne;
    private TextView optionTwo;
    private TextView optionThree;
    private TextView optionFour;
    private TextView optionFive;
    
    // === State ===
    private String complainId;
    /**
     * Holds "1" for satisfied and "0" for dissatisfied and is sent as is_satisfied. It stays empty
     * only until initViews sets it to "1".
     */
    private String isSatisfied = "";
    
    // Option labels per mode
    private String[] satisfiedOptions = {"服务态度好", "问题解决及时", "干净利索", "技术一流", "负责任"};
    /**
     * Entry i of each label array is shown in the same option view i. setOptionTexts reads indexes
     * 0 to 4, so both arrays need at least five entries.
     */
    private String[] dissatisfiedOptions = {"服务态度差", "问题解决不及时", "拖泥带水", "技术不好", "推卸责任"};
    
    // Tracks which option chips are currently selected
    private boolean[] selectedOptions = {false, false, false, false, false};
    
    public ComplaintEvaluationFragment() {
        super();
    }
    
    public ComplaintEvaluationFragment(Activity activity) {
        super();
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.complaint_evaluation_layout, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("投诉评论");
        initTitleBar();
        // The complaint id comes from the "id" extra of the intent that started the host activity.
        // initViews must run before bindClickListeners, because the listeners are set on the
        // fields that initViews fills.
        complainId = hostActivity.getIntent().getStringExtra("id");
        initViews();
        bindClickListeners();
    }
    
    // === Init ===
    
    public void initViews() {
        // getView() returns the layout only after onCreateView has run, so this method must not be
        // called any earlier than onActivityCreated.
        View root = getView();
        
        contentEditText = (EditText) root.findViewById(R.id.contentrs_content_et_talkabout);
        submitButton = (Button) root.findViewById(R.id.contentrs_content_talkabout_ok);
        satisfiedLayout = (LinearLayout) root.findViewById(R.id.evaluation_layout_satisfied_layout);
        dissatisfiedLayout = (LinearLayout) root.findViewById(R.id.evaluation_layout_dissatisfied_layout);
        satisfiedButton = (TextView) root.findViewById(R.id.evaluation_layout_satisfied_btn);
        dissatisfiedButton = (TextView) root.findViewById(R.id.evaluation_layout_dissatisfied_btn);
        
        optionOne = (TextView) root.findViewById(R.id.evaluation_layout_txt_one);
        optionTwo = (TextView) root.findViewById(R.id.evaluation_layout_txt_two);
        optionThree = (TextView) root.findViewById(R.id.evaluation_layout_txt_three);
        optionFour = (TextView) root.findViewById(R.id.evaluation_layout_txt_four);
        optionFive = (TextView) root.findViewById(R.id.evaluation_layout_txt_five);
        
        // Default: satisfied mode
        isSatisfied = "1";
        // Only the labels are set here. Every entry in selectedOptions already starts false, so
        // there is nothing to reset.
        setOptionTexts(satisfiedOptions);
    }
    
    private void bindClickListeners() {
        // Passing this requires BaseFragment to implement View.OnClickListener; onClick below
        // tells the clicks apart by view id.
        submitButton.setOnClickListener(this);
        satisfiedLayout.setOnClickListener(this);
        dissatisfiedLayout.setOnClickListener(this);
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionFour.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFive.setOnClickListener(this);
    }
    
    // === Event Handling ===
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        int viewId = v.getId();
        if (viewId == R.id.contentrs_content_talkabout_ok) {
            // Submit button — validate and send
            String commentText = contentEditText.getText().toString().trim();
            // The text is trimmed before the check, so a comment made only of whitespace is
            // rejected the same way as an empty one.
            if (StringUtils.isEmpty(commentText)) {
                showToast("请输入评论内容", hostActivity);
            } else {
                submitEvaluation();
            }
        } else if (viewId == R.id.evaluation_layout_satisfied_layout) {
            // Switch to "satisfied" mode
            if (!"1".equals(isSatisfied)) {
                // This guard means tapping the mode that is already active does nothing. Switching
                // modes changes the labels and also calls resetSelection, which erases the
                // comment, including any text the user typed.
                setOptionTexts(satisfiedOptions);
                isSatisfied = "1";
                satisfiedButton.setBackgroundResource(R.drawable.btn_radio_check);
                dissatisfiedButton.setBackgroundResource(R.drawable.btn_radio);
                resetSelection();
            }
        } else if (viewId == R.id.evaluation_layout_dissatisfied_layout) {
            // Switch to "dissatisfied" mode
            if (!"0".equals(isSatisfied)) {
                setOptionTexts(dissatisfiedOptions);
                isSatisfied = "0";
                dissatisfiedButton.setBackgroundResource(R.drawable.btn_radio_check);
                satisfiedButton.setBackgroundResource(R.drawable.btn_radio);
                resetSelection();
            }
        } else if (viewId == R.id.evaluation_layout_txt_one) {
            // The colour passed for each option must match the one resetSelection uses for that
            // option, or deselecting would give the chip a different background from a reset.
            toggleOption(0, optionOne, R.color.yifukuan_color);
        } else if (viewId == R.id.evaluation_layout_txt_two) {
            toggleOption(1, optionTwo, R.color.yixiadan_color);
        } else if (viewId == R.id.evaluation_layout_txt_three) {
            toggleOption(2, optionThree, R.color.yipaisong_color);
        } else if (viewId == R.id.evaluation_layout_txt_four) {
            toggleOption(3, optionFour, R.color.yipinglun_color);
        } else if (viewId == R.id.evaluation_layout_txt_five) {
            toggleOption(4, optionFive, R.color.yiwancheng_color);
        }
    }
    
    /** Toggles the text field content and background for an option chip. */
    private void toggleOption(int index, TextView optionView, int defaultColor) {
        // Selecting trims the current text and appends the label plus a full-width comma. For
        // example, "服务态度好，" followed by selecting option two becomes "服务态度好，问题解决及时，".
        if (!selectedOptions[index]) {
            // Select
            String existingText = contentEditText.getText().toString().trim();
            String appendText = optionView.getText().toString().trim() + "，";
            contentEditText.setText(existingText + appendText);
            // The gray_light background marks a chip as selected; deselecting puts back the colour
            // the caller passed in.
            optionView.setBackgroundColor(getResources().getColor(R.color.gray_light));
            selectedOptions[index] = true;
        } else {
            // Deselect
            String existingText = contentEditText.getText().toString().trim();
            String removeText = optionView.getText().toString().trim() + "，";
            // String.replace removes every occurrence of "label，", so an identical phrase that the
            // user typed by hand is removed as well.
            contentEditText.setText(existingText.replace(removeText, ""));
            optionView.setBackgroundColor(getResources().getColor(defaultColor));
            selectedOptions[index] = false;
        }
    }
    
    // === UI Helpers ===
    
    /** Clears the text field and resets all option selection states. */
    private void resetSelection() {
        // Clearing the text here keeps it consistent with the selection flags, which all return to
        // false.
        contentEditText.setText("");
        for (int i = 0; i < selectedOptions.length; i++) {
            selectedOptions[i] = false;
        }
        // Reset option backgrounds to their default status colors
        optionOne.setBackgroundColor(getResources().getColor(R.color.yifukuan_color));
        optionTwo.setBackgroundColor(getResources().getColor(R.color.yixiadan_color));
        optionThree.setBackgroundColor(getResources().getColor(R.color.yipaisong_color));
        optionFour.setBackgroundColor(getResources().getColor(R.color.yipinglun_color));
        optionFive.setBackgroundColor(getResources().getColor(R.color.yiwancheng_color));
    }
    
    /**
     * Fills the five option views from a mode's label array. An array with fewer than five entries
     * throws ArrayIndexOutOfBoundsException.
     */
    private void setOptionTexts(String[] texts) {
        optionOne.setText(texts[0]);
        optionTwo.setText(texts[1]);
        optionThree.setText(texts[2]);
        optionFour.setText(texts[3]);
        optionFive.setText(texts[4]);
    }
    
    // === Network ===
    
    private void submitEvaluation() {
        String url = "https://app.example/site/index.php?s=/Jmobile/Complain/pl";
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("complain_id", complainId);
        // The whole trimmed field is sent, so any preset phrases that were selected are part of
        // complain_comment.
        params.put("complain_comment", contentEditText.getText().toString().trim());
        params.put("is_satisfied", isSatisfied);
        
        // Uses the shared please-wait string as the progress message, with true and false for the
        // constructor's cancelable and indeterminate arguments.
        SubmitEvaluationTask task = new SubmitEvaluationTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        task.request(url, params);
    }
    
    /**
     * parseResponse reduces the server's JSON to its "info" string, and deliverResult passes that
     * string to handleResult. A parse failure is recorded in the inherited error field.
     */
    private class SubmitEvaluationTask extends NetworkTask {
        
        public SubmitEvaluationTask(Activity activity, String progressMessage, boolean cancelable, boolean indeterminate) {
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

        /**
         * Connection errors are ignored here, so the screen stays open and shows nothing extra.
         */
        @Override
        public void onRequestError(VolleyError connectionError) {
        }

        public String parseInfo(JSONObject jsonObject) {
            String data = null;
            try {
                // getString throws when the "info" key is missing. In that case error is set and
                // null is returned, so handleResult does nothing.
                data = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
                data = null;
            }
            return data;
        }

        public void handleResult(String data) {
            // Success requires both no recorded error and a non-null info value; what info
            // actually says is not checked.
            if (error == null && data != null) {
                Intent intent = new Intent();
                intent.setClass(activity, MineContentrsActivity.class);
                // Result code 4 is what ContentrsContentFragment.onActivityResult checks for,
                // together with request code 3, before it reloads the detail. The intent is only
                // returned as result data and is never started.
                activity.setResult(4, intent);
                activity.finish();
            }
        }
    }
}
