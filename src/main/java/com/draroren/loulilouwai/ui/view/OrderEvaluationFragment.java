/*
 * Collects a review of one order: a satisfied or dissatisfied choice plus free text, with five
 * quick-pick phrases that toggle their wording into the text box. The intent's "type" extra picks
 * both the phrase sets ("2" switches to service-style phrases) and the endpoint ("3" goes to the
 * property-order comment call, anything else to the commodity-order call). Clicks share three
 * pieces of state: satisfied holds "1" or "0", optionChecked tracks which of the five phrase views
 * are on, and the text box holds the chosen phrases followed by "，". Switching mode relabels the
 * five views and clears both the text and the checks. EvaluationCallback finishes the host
 * activity with code 1996 on success.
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

/**
 * @description: 订单评论
 * 
 */

@SuppressLint("ValidFragment")
public class OrderEvaluationFragment extends BaseFragment{

	private TextView txtOne;
	private TextView txtTwo;
	private TextView txtThree;
	private TextView txtFour;
	private TextView txtFive;
	
	private Button okButton;
	private TextView talkAboutEdit;
	private RelativeLayout satisfiedLayout;
	private RelativeLayout dissatisfiedLayout;
	private TextView satisfiedBtn;
	private TextView dissatisfiedBtn;
	private TextView satisfiedText;
	private TextView dissatisfiedText;
	private String orderNumber;
	/**
	 * Empty only until initView sets "1"; afterwards it is always "1" or "0" and is sent as
	 * is_satisfied.
	 */
	private String satisfied = "";
	private String type;

	/**
	 * Entry i labels the i-th phrase view, from txtOne to txtFive; showOptions reads indices 0 to
	 * 4, so each set needs at least five entries.
	 */
	private String[] satisfiedOptions = new String[]{"服务态度好", "描述相符度高","物流快", "物美价廉",  "店铺很棒"};
	private String[] dissatisfiedOptions = new String[]{"服务态度差", "与描述不相符", "物流慢", "米珠薪桂", "店铺很差"};
	/**
	 * optionChecked[i] is true while the phrase of the i-th view has been appended to the text
	 * box; it is cleared by resetOptions.
	 */
	private boolean[] optionChecked = new boolean[]{false,false,false,false,false};
	

	public OrderEvaluationFragment() {
		super();
	}

	public OrderEvaluationFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.order_evaluation_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("订单评论");
		setLeftBtnVisible();
		orderNumber = hostActivity.getIntent().getStringExtra("order_number");
		type = hostActivity.getIntent().getStringExtra("type");
		// This must run before initView, which immediately shows satisfiedOptions on the five
		// views.
		if ("2".equals(type)) {
			satisfiedOptions = new String[]{"服务态度好", "接单速度快","解决快", "价格低", "速度快"};
			dissatisfiedOptions = new String[]{"服务态度差", "接单速度慢", "解决慢", "价格高", "速度慢"};
		}
		initView();
		setClickListeners();
	}

	public void initView() {
		View view = getView();
		talkAboutEdit = (TextView) view.findViewById(R.id.order_evaluation_layout_et_talkabout);
		okButton = (Button) view.findViewById(R.id.order_evaluation_layout_talkabout_ok);
		satisfiedLayout = (RelativeLayout) view.findViewById(R.id.order_evaluation_layout_satisfied_layout);
		dissatisfiedLayout = (RelativeLayout) view.findViewById(R.id.order_evaluation_layout_dissatisfied_layout);
		satisfiedBtn = (TextView) view.findViewById(R.id.order_evaluation_layout_satisfied_btn);
		dissatisfiedBtn = (TextView) view.findViewById(R.id.order_evaluation_layout_dissatisfied_btn);
		satisfiedText = (TextView) view.findViewById(R.id.order_evaluation_layout_satisfied);
		dissatisfiedText = (TextView) view.findViewById(R.id.order_evaluation_layout_dissatisfied);
		txtOne = (TextView) view.findViewById(R.id.order_evaluation_layout_txt_one);
		txtTwo = (TextView) view.findViewById(R.id.order_evaluation_layout_txt_two);
		txtThree = (TextView) view.findViewById(R.id.order_evaluation_layout_txt_three);
		txtFour = (TextView) view.findViewById(R.id.order_evaluation_layout_txt_four);
		txtFive = (TextView) view.findViewById(R.id.order_evaluation_layout_txt_five);
		
		// Satisfied is the starting mode, so the first tap on the satisfied layout is ignored by
		// the guard in onClick.
		satisfied = "1";
		showOptions(satisfiedOptions);
	}

	private void setClickListeners() {
		okButton.setOnClickListener(this);
		satisfiedLayout.setOnClickListener(this);
		dissatisfiedLayout.setOnClickListener(this);
		txtOne.setOnClickListener(this);
		txtTwo.setOnClickListener(this);
		txtFour.setOnClickListener(this);
		txtThree.setOnClickListener(this);
		txtFive.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		// No check is made on the text, so an empty review is posted as is.
		if (viewId == R.id.order_evaluation_layout_talkabout_ok) {
			if ("3".equals(type)) {
				submitPropertyOrderComment();
			} else {
				submitGoodsOrderComment();
			}
		} else if(viewId == R.id.order_evaluation_layout_satisfied_layout){
			// Tapping the mode already active does nothing, which keeps the current text and
			// checks; a real switch clears the text box, including anything typed by hand.
			if(!"1".equals(satisfied)){
				showOptions(satisfiedOptions);
				satisfied = "1";
				satisfiedBtn.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				satisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				dissatisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.gray_txt));
				dissatisfiedBtn.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
				resetOptions();
			}
		}
		else if(viewId == R.id.order_evaluation_layout_dissatisfied_layout){
			if(!"0".equals(satisfied)){
				showOptions(dissatisfiedOptions);
			    satisfied ="0";
				dissatisfiedBtn.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				dissatisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				satisfiedText.setTextColor(hostActivity.getResources().getColor(R.color.gray_txt));
				satisfiedBtn.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
				resetOptions();
			}
		}
		else if(viewId == R.id.order_evaluation_layout_txt_one){
			// Toggle example: with text "物流快，" and txtOne showing "服务态度好", checking gives
			// "物流快，服务态度好，". Unchecking removes every occurrence of "服务态度好，" from the trimmed text.
			// The label is read from the view, so it matches whichever phrase set is showing. The
			// other four views repeat this with their own index.
			if(!optionChecked[0]){
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString+txtOne.getText().toString().trim()+"，");
				txtOne.setBackgroundResource(R.drawable.yellow_hollow_btn);
				txtOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				optionChecked[0] = true;
			}else{
				String oldString = talkAboutEdit.getText().toString().trim();
				// If the user has edited the appended phrase, replace finds nothing, yet the view
				// is still marked unchecked.
				talkAboutEdit.setText(oldString.replace(txtOne.getText().toString().trim()+"，", ""));
				txtOne.setBackgroundResource(R.drawable.white_content_bg);
				txtOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
				optionChecked[0] = false;
			}
			
		}
		else if(viewId == R.id.order_evaluation_layout_txt_two){
			if(!optionChecked[1]){
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString+txtTwo.getText().toString().trim()+"，");
				txtTwo.setBackgroundResource(R.drawable.yellow_hollow_btn);
				txtTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				optionChecked[1] = true;
			}else{
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString.replace(txtTwo.getText().toString().trim()+"，", ""));
				txtTwo.setBackgroundResource(R.drawable.white_content_bg);
				txtTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
				optionChecked[1] = false;
			}
			
		}
		else if(viewId == R.id.order_evaluation_layout_txt_three){
			if(!optionChecked[2]){
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString+txtThree.getText().toString().trim()+"，");
				txtThree.setBackgroundResource(R.drawable.yellow_hollow_btn);
				txtThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				optionChecked[2] = true;
			}else{
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString.replace(txtThree.getText().toString().trim()+"，", ""));
				txtThree.setBackgroundResource(R.drawable.white_content_bg);
				txtThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
				optionChecked[2] = false;
			}
			
		}
		else if(viewId == R.id.order_evaluation_layout_txt_four){
			if(!optionChecked[3]){
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString+txtFour.getText().toString().trim()+"，");
				txtFour.setBackgroundResource(R.drawable.yellow_hollow_btn);
				txtFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				optionChecked[3] = true;
			}else{
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString.replace(txtFour.getText().toString().trim()+"，", ""));
				txtFour.setBackgroundResource(R.drawable.white_content_bg);
				txtFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
				optionChecked[3] = false;
			}
			
		}
		else if(viewId == R.id.order_evaluation_layout_txt_five){
			if(!optionChecked[4]){
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString+txtFive.getText().toString().trim()+"，");
				txtFive.setBackgroundResource(R.drawable.yellow_hollow_btn);
				txtFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				optionChecked[4] = true;
			}else{
				String oldString = talkAboutEdit.getText().toString().trim();
				talkAboutEdit.setText(oldString.replace(txtFive.getText().toString().trim()+"，", ""));
				txtFive.setBackgroundResource(R.drawable.white_content_bg);
				txtFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
				optionChecked[4] = false;
			}
		}
	}

	/**
	 * Clears the whole text box and all five checks, and restores the normal look of the five
	 * views; their labels are left for showOptions to set.
	 */
	private void resetOptions() {
		talkAboutEdit.setText("");
		for(int i=0;i<optionChecked.length;i++){
			optionChecked[i] = false;
		}
		txtOne.setBackgroundResource(R.drawable.white_content_bg);
		txtTwo.setBackgroundResource(R.drawable.white_content_bg);
		txtThree.setBackgroundResource(R.drawable.white_content_bg);
		txtFour.setBackgroundResource(R.drawable.white_content_bg);
		txtFive.setBackgroundResource(R.drawable.white_content_bg);
		txtOne.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
		txtTwo.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
		txtThree.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
		txtFour.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
		txtFive.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_normal));
	}
	
	private void showOptions(String[] options){
		txtOne.setText(options[0]);
		txtTwo.setText(options[1]);
		txtThree.setText(options[2]);
		txtFour.setText(options[3]);
		txtFive.setText(options[4]);
	}
	
	/**
	 * 物业订单评论
	 */
	private void submitPropertyOrderComment() {
		// The property endpoint takes the text under "comment_content", whereas the commodity
		// endpoint uses "content".
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_number", orderNumber);
		// The text is sent untrimmed, including the trailing "，" left by the last chosen phrase.
		data.put("comment_content", talkAboutEdit.getText().toString());
		data.put("is_satisfied", satisfied);
		data.put("user_id", loadUserEntity(hostActivity).getUserId());
		new EvaluationCallback(hostActivity, 
									   getResources().getString(R.string.please_wait_a_latter), 
									   true, true)
		        .getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/MyPropertyGoodOrder/commentOrder", data);
	}
	
	/**
	 * 商品订单评论
	 */
	private void submitGoodsOrderComment() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_number", orderNumber);
		data.put("content", talkAboutEdit.getText().toString());
		data.put("is_satisfied", satisfied);
		data.put("user_id", loadUserEntity(hostActivity).getUserId());
		new EvaluationCallback(hostActivity, 
									   getResources().getString(R.string.please_wait_a_latter), 
									   true, true)
		        .getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/MyCommodityOrder/submitComment", data);
		
	}
	
	private class EvaluationCallback extends ApiRequest<String> {

		public EvaluationCallback(Activity activity, String message, boolean cancelable, boolean showLoader) {
			super(activity, message, cancelable, showLoader);
		}

		@Override
		public String parJson(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				// Recording a parse error makes onSuccess skip finishing, since info also stays
				// null.
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				// The static reload flag is set only for type "3", the same type that posted to
				// the property endpoint, and is set before the activity finishes.
				if ("3".equals(OrderEvaluationFragment.this.type)) PropertySupermarketOrdersFragment.needReload = true;
				Intent intent = new Intent();
				// The activity that started this one for a result receives code 1996 with an empty
				// intent.
				activity.setResult(1996, intent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			OrderEvaluationFragment.this.showToast(error.getMessage(), activity);
		}
		
	}
}
