/*
 * Shows three tappable rows, each opening a list activity: MineReleaseListActivity,
 * MineCarpoolingListActivity or MineReleaseHousingListActivity. onActivityCreated sets the title,
 * finds the rows and registers this fragment as their click listener. onClick picks the target
 * from the clicked view's id.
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
 * 我的发现
 */
@SuppressLint("ValidFragment")
public class MineFindFragment extends BaseFragment {
	public MineFindFragment() {}
	/**
	 * Stores the host activity in mActivity, which each intent in onClick uses as its context.
	 */
	public MineFindFragment(Activity activity) {
		mActivity = activity;
	}

	private RelativeLayout releaseLayout;
	private RelativeLayout releaseCarpoolingLayout;//发布拼车
	private RelativeLayout releaseHouseLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_find_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的发现");
		initTitleBar();
		// The rows must be found before bindListeners sets listeners on them.
		initViews();
		bindListeners();
		loadUserEntity(mActivity);
	}
	/**
	 * 初始化控件
	 */
	private void initViews(){
		View view = getView();
		releaseLayout = (RelativeLayout) view.findViewById(R.id.mine_rl_release);
		releaseCarpoolingLayout = (RelativeLayout) view.findViewById(R.id.mine_rl_release_carpooling);
		releaseHouseLayout = (RelativeLayout) view.findViewById(R.id.mine_rl_release_house);
	}
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		releaseLayout.setOnClickListener(this);
		releaseCarpoolingLayout.setOnClickListener(this);
		releaseHouseLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.mine_rl_release:
			startActivity(new Intent(mActivity,MineReleaseListActivity.class));
			break;
		case R.id.mine_rl_release_carpooling:
			startActivity(new Intent(mActivity, MineCarpoolingListActivity.class));
			break;
		case R.id.mine_rl_release_house:
			startActivity(new Intent(mActivity, MineReleaseHousingListActivity.class));
			break;
		// Any other view id does nothing here beyond the base class handling called above.
		default:
			break;
		}
	}
}
