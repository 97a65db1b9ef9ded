/*
 * Shows a fee-reminder screen whose text and controls depend on the "type" extra in the host
 * activity's intent. For "1" and "2" it shows a fixed message with a pay button and a phone row.
 * For "3" it shows the "content" extra and hides both controls. A pay-button tap first checks that
 * the user has a room: with none it opens SelectCellActivity, otherwise it starts the fee check. A
 * phone-row tap dials the property number.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint("ValidFragment")
public class ReminderFeeFragment extends BaseFragment {

	private TextView payBtn;
	private TextView nameText;
	private TextView phoneText;
	private TextView timeText;
	private TextView contentText;
	private String type;
	private RelativeLayout phoneLayout;

	public ReminderFeeFragment() {

	}

	/**
	 * onActivityCreated, initView and onClick read intent extras and the user entity through the
	 * host passed here.
	 */
	public ReminderFeeFragment(Activity host) {
		this.hostActivity = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.come_collection_ok_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A type other than "1", "2" or "3" keeps the default title, leaves the content text as
		// the layout has it, and leaves both controls visible.
		type = hostActivity.getIntent().getStringExtra("type");
		setTitle("缴费提醒");
		// The default title is always set first, and type "3" then overwrites it.
		if ("3".equals(type)){
			setTitle("物业对我说~~");
		}
		setLeftBtnVisible();
		// initView must run before setClickListeners, which attaches listeners to the views that initView
		// looks up.
		initView();
		setClickListeners();
	}

	public void initView() {
		View mView = getView();
		contentText = (TextView) mView
				.findViewById(R.id.come_collection_ok_layout_txt);
		nameText = (TextView) mView
				.findViewById(R.id.come_collection_ok_layout_name);
		phoneText = (TextView) mView
				.findViewById(R.id.come_collection_ok_layout_phone);
		phoneLayout = (RelativeLayout) mView
				.findViewById(R.id.come_collection_ok_layout_phone_layout);
		payBtn = (TextView) mView
				.findViewById(R.id.come_collection_ok_layout_phone_btn);
		payBtn.setText("去缴费");
		timeText = (TextView) mView
				.findViewById(R.id.come_collection_ok_layout_time);
		nameText.setText(loadUserEntity(hostActivity).getPropertyTel());
		phoneText.setText(loadUserEntity(hostActivity).getPropertyTel());
		// Both name and phone fields show the stored property telephone, whatever the type.
		if ("1".equals(type)) {
			contentText.setText("亲爱的业主，物业公司已经辛苦一年了，该给点赏钱了！");
		} else if ("2".equals(type)) {
			contentText.setText("亲爱的业主，您的物业费已经过期了，请您尽快去缴物业费哦！");
		} else if ("3".equals(type)) {
			// For type "3", hiding the pay button and phone row means neither click case below can
			// fire.
			contentText.setText(hostActivity.getIntent().getStringExtra("content"));
			payBtn.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
	}

	private void setClickListeners() {
		phoneLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.come_collection_ok_layout_phone_btn:
			// A room id that StringUtils.isEmpty reports as empty, or that equals "0", is treated
			// as no room bound. The user is then sent to pick one instead of running the fee
			// check.
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) ||
					"0".equals(loadUserEntity(hostActivity).getRoomId())) {
					startActivity(new Intent(hostActivity,
							SelectCellActivity.class));
				} else{
					checkPerFeeTask("1");
				}
			break;
		case R.id.come_collection_ok_layout_phone_layout:
			// Reads the property number again from the stored user entity, so it dials whatever is
			// saved when the tap happens.
			callPhone(loadUserEntity(hostActivity).getPropertyTel(),
					hostActivity);
			break;
		}
	}
}
