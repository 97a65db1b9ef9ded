/*
 * Shows the outcome of a balance transfer. It reads the "result" extra from the host's intent and
 * makes one of two layouts visible.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class DonationResultFragment extends BaseFragment {

	private LinearLayout haveLayout;
	private LinearLayout noHaveLayout;
	private String result;

	public DonationResultFragment() {

	}

	public DonationResultFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);

		return inflater.inflate(R.layout.donation_result_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// result must be read before initView, which picks the visible layout from it.
		result=hostActivity.getIntent().getStringExtra("result");
		
		setTitle("物业币转赠");

		setLeftBtnVisible();

		initView();
		setListener();
	}

	public void initView() {
		View view = getView();
		haveLayout = (LinearLayout) view
				.findViewById(R.id.donation_result_layout_have);
		noHaveLayout = (LinearLayout) view
				.findViewById(R.id.donation_result_layout_nohave);

		// Only the exact string "1" shows the success layout. "0", null or any other value shows
		// the failure layout. The other layout is set to GONE, so the two never show together.
		if ("1".equals(result)) {
			haveLayout.setVisibility(View.VISIBLE);
			noHaveLayout.setVisibility(View.GONE);

		} else {
			noHaveLayout.setVisibility(View.VISIBLE);
			haveLayout.setVisibility(View.GONE);
		}

	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

}
