/*
 * Click handler for one like-list item. When the entity's target type is exactly "1" it shows a
 * fixed toast and goes nowhere; any other value, null included, opens the post detail screen.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQZanEntity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class ZanItemClickListener implements View.OnClickListener {

	final ZanListAdapter zanListAdapter;
	final LQZanEntity entity;

	ZanItemClickListener(ZanListAdapter zanListAdapter, LQZanEntity entity) {
		this.zanListAdapter = zanListAdapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {

		// 判断类型
		if ("1".equals(entity.getTargetType())) {

			// The toast helper takes an Activity, so the adapter's context must be one.
			zanListAdapter.showToast("原贴已被删除",
					(Activity) zanListAdapter.context);
		} else {
			Intent intent = new Intent(zanListAdapter.context,
					HotPostDetailActivity.class);
			// The detail screen receives the like entity's zan id under the "weibo_id" extra key.
			intent.putExtra("weibo_id", entity.getZanId());
			zanListAdapter.context.startActivity(intent);
		}
	}

}
