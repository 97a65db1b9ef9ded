/*
 * Lets the user rate a repair as satisfied or dissatisfied, build a comment from five quick-phrase
 * tags plus free text, and submit it for the repair id taken from the host intent's "id" extra.
 * The rating lives in satisfaction as "1" or "0". Switching it relabels the five tag views from
 * the matching array and, through resetSelection, clears the comment and the tagSelected flags.
 * Each tag tap toggles its flag and appends or removes its phrase in the comment. submitEvaluation
 * posts the id, comment and rating, and SubmitEvaluationTask closes the host with result code 4 on
 * success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EvaluationFragment extends BaseFragment{

    /**
     * commentEdit holds the free text plus any phrases added by the tag views tagOne to tagFive.
     */
    private TextView commentEdit, tagOne, tagTwo, tagThree, tagFour, tagFive;
    private RelativeLayout satisfiedLayout, dissatisfiedLayout;
    private TextView satisfiedButton, dissatisfiedButton;
    private TextView satisfiedText, dissatisfiedText;
    private Button submitButton;
    private String repairId;

    /**
     * Rating sent as is_satisfied: "1" for satisfied, "0" for dissatisfied. initView sets it to
     * "1", so the screen starts in the satisfied state.
     */
    private String satisfaction = "";

    /**
     * Both arrays need at least five entries, because showTagLabels reads indexes 0 to 4; entry i
     * labels tag view i+1.
     */
    private String[]  satisfiedTags= {"服务态度好", "问题解决快", "干净利索", "技术一流", "维修及时"};
    private String[]  dissatisfiedTags = {"服务态度差", "问题解决慢","拖泥带水", "技术不好", "维修不及时"};
    /**
     * Index i tracks tag view i+1, so index 0 is tagOne and index 4 is tagFive.
     */
    private boolean[] tagSelected = new boolean[]{false, false, false, false, false};// 评论标签是否已经被选

    public EvaluationFragment() {
    }

    public EvaluationFragment(Activity mActivity) {
        super();
        // Stores the host activity, which later code uses for the intent extra, colors and the
        // request.
        this.hostActivity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.evaluation_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("报修评论");
        setLeftBtnVisible();
        // Null if the host intent lacks the id extra; it is sent unchanged as repair_id.
        repairId = hostActivity.getIntent().getStringExtra("id");
        initView();
        // initView must run first, because setClickListeners attaches listeners to the views it found.
        setClickListeners();
    }

    public void initView() {
        View view = getView();
        commentEdit = (TextView) view.findViewById(R.id.repair_detail_layout_et_talkabout);
        submitButton = (Button) view.findViewById(R.id.repair_detail_layout_talkabout_ok);
        satisfiedLayout = (RelativeLayout)view.findViewById(R.id.evaluation_layout_satisfied_layout);
        dissatisfiedLayout = (RelativeLayout)view.findViewById(R.id.evaluation_layout_dissatisfied_layout);

        satisfiedButton = (TextView) view.findViewById(R.id.evaluation_layout_satisfied_btn);
        dissatisfiedButton = (TextView) view.findViewById(R.id.evaluation_layout_dissatisfied_btn);
        satisfiedText = (TextView) view.findViewById(R.id.evaluation_layout_satisfied);
        dissatisfiedText = (TextView) view.findViewById(R.id.evaluation_layout_dissatisfied);

        tagOne = (TextView) view.findViewById(R.id.evaluation_layout_txt_one);
        tagTwo = (TextView) view.findViewById(R.id.evaluation_layout_txt_two);
        tagThree = (TextView) view.findViewById(R.id.evaluation_layout_txt_three);
        tagFour = (TextView) view.findViewById(R.id.evaluation_layout_txt_four);
        tagFive = (TextView) view.findViewById(R.id.evaluation_layout_txt_five);

        // Starts as satisfied without calling showTagLabels, so the tag labels come from the
        // layout until the dissatisfied row is tapped.
        satisfaction = "1";
    }

    private void setClickListeners() {
        // Passing this as a listener compiles only because BaseFragment or an ancestor provides
        // View.OnClickListener, whose onClick this class overrides.
        submitButton.setOnClickListener(this);

        satisfiedLayout.setOnClickListener(this);
        dissatisfiedLayout.setOnClickListener(this);

        tagOne.setOnClickListener(this);
        tagTwo.setOnClickListener(this);
        tagFour.setOnClickListener(this);
        tagThree.setOnClickListener(this);
        tagFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and only then are the ids below matched.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.repair_detail_layout_talkabout_ok) {
            // This button submits the evaluation through submitEvaluation.
            submitEvaluation();
        }else if (id == R.id.evaluation_layout_satisfied_layout) {
            // The guard makes a tap on the already active rating a no-op, so the comment and tags
            // are cleared only when the rating actually changes.
            if (!"1".equals(satisfaction)) {
                showTagLabels(satisfiedTags);
                satisfaction = "1";
                satisfiedButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                satisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                dissatisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.gray_txt));
                dissatisfiedButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
                // Clearing after the switch drops phrases from the old label set, which could no
                // longer be removed by tapping the relabelled tags.
                resetSelection();
            }
        } else if (id == R.id.evaluation_layout_dissatisfied_layout) {
            // The same switch in the other direction, highlighting the dissatisfied row and
            // greying the satisfied one.
            if (!"0".equals(satisfaction)) {
                showTagLabels(dissatisfiedTags);
                satisfaction = "0";
                dissatisfiedButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                dissatisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                satisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.gray_txt));
                satisfiedButton.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
                resetSelection();
            }
        } else if (id == R.id.evaluation_layout_txt_one) {
            if (!tagSelected[0]) {
                String temp = commentEdit.getText().toString().trim();
                // The comment is trimmed before the phrase and a full-width comma are appended:
                // with the text "ok ", tapping a tag labelled "X" gives "okX，".
                commentEdit.setText(temp + tagOne.getText().toString().trim() + "，");
                tagOne.setBackgroundResource(R.drawable.yellow_hollow_btn);
                tagOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                tagSelected[0] = true;
            } else {
                String temp = commentEdit.getText().toString().trim();
                // Removal deletes every occurrence of the label plus comma, including one the user
                // typed, so "X，aX，" becomes "a".
                commentEdit.setText(temp.replace(tagOne.getText().toString().trim() + "，", ""));
                tagOne.setBackgroundResource(R.drawable.white_content_bg);
                tagOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
                tagSelected[0] = false;
            }
        } else if(id == R.id.evaluation_layout_txt_two) {
            // The remaining four branches repeat this toggle for tags two to five, using
            // tagSelected indexes 1 to 4.
            if (!tagSelected[1]) {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp + tagTwo.getText().toString().trim() + "，");
                tagTwo.setBackgroundResource(R.drawable.yellow_hollow_btn);
                tagTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                tagSelected[1] = true;
            } else {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp.replace(tagTwo.getText().toString().trim() + "，", ""));
                tagTwo.setBackgroundResource(R.drawable.white_content_bg);
                tagTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
                tagSelected[1] = false;
            }
        } else if(id == R.id.evaluation_layout_txt_three) {
            if (!tagSelected[2]) {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp + tagThree.getText().toString().trim() + "，");
                tagThree.setBackgroundResource(R.drawable.yellow_hollow_btn);
                tagThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                tagSelected[2] = true;
            } else {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp.replace(tagThree.getText().toString().trim() + "，", ""));
                tagThree.setBackgroundResource(R.drawable.white_content_bg);
                tagThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
                tagSelected[2] = false;
            }
        } else if(id == R.id.evaluation_layout_txt_four) {
            if (!tagSelected[3]) {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp + tagFour.getText().toString().trim() + "，");
                tagFour.setBackgroundResource(R.drawable.yellow_hollow_btn);
                tagFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                tagSelected[3] = true;
            } else {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp.replace(tagFour.getText().toString().trim() + "，", ""));
                tagFour.setBackgroundResource(R.drawable.white_content_bg);
                tagFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
                tagSelected[3] = false;
            }
        } else if(id == R.id.evaluation_layout_txt_five) {
            if (!tagSelected[4]) {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp + tagFive.getText().toString().trim() + "，");
                tagFive.setBackgroundResource(R.drawable.yellow_hollow_btn);
                tagFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                tagSelected[4] = true;
            } else {
                String temp = commentEdit.getText().toString().trim();
                commentEdit.setText(temp.replace(tagFive.getText().toString().trim() + "，", ""));
                tagFive.setBackgroundResource(R.drawable.white_content_bg);
                tagFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
                tagSelected[4] = false;
            }
        }
    }

    /**
     * Runs on every rating switch: it empties the comment, clears all five flags and returns each
     * tag view to its unselected look.
     */
    private void resetSelection(){
        commentEdit.setText("");
        for (int i = 0; i < tagSelected.length; i++) {
            tagSelected[i] = false;
        }
        tagOne.setBackgroundResource(R.drawable.white_content_bg);
        tagTwo.setBackgroundResource(R.drawable.white_content_bg);
        tagThree.setBackgroundResource(R.drawable.white_content_bg);
        tagFour.setBackgroundResource(R.drawable.white_content_bg);
        tagFive.setBackgroundResource(R.drawable.white_content_bg);

        tagOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
        tagTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
        tagThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
        tagFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
        tagFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
    }

    /**
     * Changes only the label text; the selection flags and styles are left to resetSelection,
     * which the rating switch calls right after.
     */
    private void showTagLabels(String[] str){
        tagOne.setText(str[0]);
        tagTwo.setText(str[1]);
        tagThree.setText(str[2]);
        tagFour.setText(str[3]);
        tagFive.setText(str[4]);
    }

    private void submitEvaluation() {
        Map<String, String> tasks = new HashMap<String, String>();
        tasks.put("repair_id", repairId);
        // The comment is sent untrimmed and may be empty, since nothing here requires a tag or any
        // text before submitting.
        tasks.put("repair_comment", commentEdit.getText().toString());
        tasks.put("is_satisfied", satisfaction);

        // The loading message is created with cancelabel set to true; the reply goes to
        // SubmitEvaluationTask.
        new SubmitEvaluationTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/Repair/pl", tasks);
    }

    /**
     * Treats a reply that carries an info string as success; the info text itself is never shown.
     */
    private class SubmitEvaluationTask extends ApiRequest<String> {

        public SubmitEvaluationTask(Activity activity, String message, boolean isLoading, boolean cancelabel){
            super(activity, message, isLoading, cancelabel);
        }

        @Override
        public String parJson(JSONObject object) {
            String info = null;
            try {
                // A reply without info sets lastError and returns null, so onSuccess neither sets
                // a result nor finishes.
                info = object.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String info) {
            if (lastError == null && info != null) {
                Intent intent = new Intent();
                // The caller receives result code 4 with an empty intent after a successful
                // evaluation.
                activity.setResult(4, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Request failures show the error's message as a toast and keep the screen open.
            EvaluationFragment.this.showToast(error.getMessage(), activity);
        }
    }
}
