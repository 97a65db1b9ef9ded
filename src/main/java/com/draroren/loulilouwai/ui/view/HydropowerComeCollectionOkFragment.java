/*
 * Shows the confirmation screen after a payment request. The launching intent's "type" extra picks
 * both the title and the message, the user's account fills the name and phone fields, and the
 * phone button dials the shown number. type is read in onActivityCreated before initViews runs, so
 * the message branches there see it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

/***缴费完成Fragment**/
@SuppressLint("ValidFragment")
public class HydropowerComeCollectionOkFragment extends BaseFragment{

	private TextView nameText, phoneText, phoneBtn, timeText, messageText;
	/**
	 * Holds "1", "2" or "3" to choose the title and message; any other value, or null, leaves the
	 * layout's own text in place.
	 */
	private String type;//状态
	public HydropowerComeCollectionOkFragment(){}
	public HydropowerComeCollectionOkFragment(Activity activity){this.activity = activity;}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.come_collection_ok_layout, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before initViews, which picks the message text from it.
		type = activity.getIntent().getStringExtra("type");
		if("1".equals(type)){
			setTitle("尽快上门收取...");
		}else if("2".equals(type)){
			setTitle("尽快代缴...");
		}else if("3".equals(type)){
			setTitle("谢谢打赏...");
		}
		setLeftBtnVisible();
		initViews();
		bindListeners();
	}
	
	public void initViews(){
		View mV = getView();
		messageText = (TextView) mV.findViewById(R.id.come_collection_ok_layout_txt);
		nameText = (TextView) mV.findViewById(R.id.come_collection_ok_layout_name);
		phoneText = (TextView) mV.findViewById(R.id.come_collection_ok_layout_phone);
		phoneBtn = (TextView) mV.findViewById(R.id.come_collection_ok_layout_phone_btn);
		timeText = (TextView) mV.findViewById(R.id.come_collection_ok_layout_time);
		// Both the name and the phone field show the account of the stored user entity.
		nameText.setText(loadUserEntity(activity).getAccount());
		phoneText.setText(loadUserEntity(activity).getAccount());
		if("1".equals(type)){
			messageText.setText("亲，您想要缴费的愿望我们已经知道了哦，物业服务员会尽快上门收取的，请您耐心等候哦...");
		}else if("2".equals(type)){
			messageText.setText("亲，您的缴费单我们已经收到了哦，我们会尽快将人民币充入您的账户的，请您耐心等候哦...");
		}else if("3".equals(type)){
			messageText.setText("亲，您的物业费我们已经收到了哦，谢谢您对我们的支持，祝您生活愉快!!");
		}
	}
	
	private void bindListeners() {
		phoneBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.come_collection_ok_layout_phone_btn:
			// Dials the trimmed text of the phone field, which initViews set to the user's
			// account.
			callPhone(phoneText.getText().toString().trim(), activity);
			break;
		}
	}
}
