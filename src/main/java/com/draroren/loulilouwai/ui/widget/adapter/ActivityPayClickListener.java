/*
 * Click handler for a row's pay button. It keeps the adapter and that row's entity. On click it
 * builds an Intent for ActivityPayActivity, copies six entity values into string-keyed extras, and
 * starts the activity from the adapter's context.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.MineActtivityEntity;
import com.draroren.loulilouwai.ui.view.ActivityPayActivity;

/**
 * 点击去支付，跳转到活动支付页面
 * 
 */
class ActivityPayClickListener implements View.OnClickListener {
	final MineActivityToPayAdapter adapter;
	final MineActtivityEntity entity;

	ActivityPayClickListener(MineActivityToPayAdapter adapter,MineActtivityEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}
	
	@Override
	public void onClick(View v) {
		// Values are read from the captured entity at click time, so edits made to that same
		// object after binding still reach the extras.
		Intent intent = new Intent(adapter.context,ActivityPayActivity.class);
		intent.putExtra("order_num", entity.getActivityId());
		intent.putExtra("title", entity.getActivityName());
		intent.putExtra("start_time", entity.getOrganizer());
		intent.putExtra("charge_count", entity.getStatus());
		intent.putExtra("property_gold_money", entity.getTypeName());
		intent.putExtra("property_pay", entity.getAreaName());
		adapter.context.startActivity(intent);
	}
}
