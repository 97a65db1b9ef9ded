/*
 * Message hub screen. It inflates four rows and makes this fragment their click listener once the
 * view exists, then routes each click by view id. Three rows open separate activities, while the
 * notice row replaces this fragment inside the same host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.loulilouwai.R;

/**
 * 消息-Fragment: one row each for @我的, 评论, 赞 and 通知; a row opens that list.
 */
@SuppressLint("ValidFragment")
public class LQMessageFragment extends BaseFragment {

	/**
	 * No-argument form used when the framework re-creates the fragment; it leaves hostActivity
	 * unset.
	 */
	public LQMessageFragment() {
		super();
	}

	public LQMessageFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.lq_message_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("消息");
		setLeftBtnVisible();
		View v = getView();
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		v.findViewById(R.id.lq_message_layout_at).setOnClickListener(this);
		v.findViewById(R.id.lq_message_layout_pl).setOnClickListener(this);
		v.findViewById(R.id.lq_message_layout_zan).setOnClickListener(this);
		v.findViewById(R.id.lq_message_layout_notice).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; the id checks below react only to the four
		// message rows.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.lq_message_layout_at) {
			// hostActivity is the Context for each Intent, so it comes from the one-argument
			// constructor.
			startActivity(new Intent(hostActivity, LQAtMeListActivity.class));
		} else if (id == R.id.lq_message_layout_pl) {
			startActivity(new Intent(hostActivity, LQPlActivity.class));
		} else if (id == R.id.lq_message_layout_zan) {
			startActivity(new Intent(hostActivity, LQZanListActivity.class));
		} else if (id == R.id.lq_message_layout_notice) {
			((BaseActivity) hostActivity).switchContent(new LQNoticeListFragment(hostActivity));
		}
	}
}
