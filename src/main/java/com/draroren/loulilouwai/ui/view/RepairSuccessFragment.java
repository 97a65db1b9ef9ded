/*
 * Shows a confirmation after a report is sent. The message depends on the host intent's "type"
 * extra: "1" gives a repair message, "2" a complaint message, and any other value keeps the
 * layout's own text. Its single button closes the host activity.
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

@SuppressLint("ValidFragment")
public class RepairSuccessFragment extends BaseFragment {

	private TextView button;
	private TextView contentText;
	private String type;

	public RepairSuccessFragment() {

	}

	public RepairSuccessFragment(Activity host) {
		this.hostActivity = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.repair_success_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The type is read before initView runs, because initView picks the message from it.
		type=hostActivity.getIntent().getStringExtra("type");
		setTitle("火速处理中...");
		setLeftBtnVisible();
		initView();
		setClickListeners();
	}

	public void initView() {
		View mView = getView();
		button=(TextView) mView.findViewById(R.id.repair_success_btn);
		contentText=(TextView) mView.findViewById(R.id.repair_success_txt);
		if ("1".equals(type)) {
			contentText.setText("物业公司已收到您的报修，我们将尽快安排维修人员帮助您维修，请您耐心等候维修人员上门，给您所带来的不便，我们深表歉意~~~");
		} else if ("2".equals(type)) {
			contentText.setText("物业公司已收到您的投诉，我们将尽快安排人员进行解决，请您稍安勿躁，我们一定会给您一个满意的答案，给您所带来的不便，我们深表歉意~~~");
		}
	}

	private void setClickListeners() {
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.repair_success_btn:
			// Finishing the host closes this screen and returns to whatever started it. No result
			// is set.
			hostActivity.finish();
			break;
		}
	}
}
