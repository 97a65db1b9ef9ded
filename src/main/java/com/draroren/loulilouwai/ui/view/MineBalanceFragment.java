/*
 * Shows the balance screen, which has two tappable rows. Tapping the balance row opens
 * BalanceListActivity, and tapping the recharge row opens RechargeActivity. onActivityCreated sets
 * the title, finds the rows and then registers this fragment as their click listener.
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

import com.draroren.loulilouwai.R;

/**
 * 我的余额Fragment
 *
 */
@SuppressLint("ValidFragment")
public  class  MineBalanceFragment extends BaseFragment{

	private RelativeLayout balanceLayout;
	private RelativeLayout rechargeLayout;
	
	public MineBalanceFragment(){}
	/**
	 * The activity is stored in the inherited field and is used as the context for the intents in
	 * onClick.
	 */
	public MineBalanceFragment(Activity activity){
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_balance_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_balance_txt);
		initTitleBar();
		initViews();
		bindClickListeners();
	}
	/**
	 * 初始化views
	 */
	public void initViews() {
		View view = getView();
		balanceLayout = (RelativeLayout) view.findViewById(R.id.balance_rl);
		rechargeLayout = (RelativeLayout) view.findViewById(R.id.recharge_rl);
		
	}
	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// The fragment itself is the listener, so clicks go to the onClick override below.
		balanceLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseFragment's onClick runs first for every click. After that, only the two row ids are
		// handled here, and any other id does nothing more.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.balance_rl) {// 余额明细
			startActivity(new Intent(activity, BalanceListActivity.class));
		} else if (id == R.id.recharge_rl) {// 充值
			startActivity(new Intent(activity,RechargeActivity.class));
		} 
	}
}
