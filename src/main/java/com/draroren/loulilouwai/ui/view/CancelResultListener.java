/*
 * Result callback that only writes a fixed log line whenever a result arrives; neither the event
 * nor the owner activity is read.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CancelResultListener implements BaseResultListener {

	final AddCurtainTvActivity owner;

	CancelResultListener(AddCurtainTvActivity addCurtainTvActivity) {
		owner = addCurtainTvActivity;
	}

	@Override
	public void onResultReturn(BaseEvent event) {
		LogUtils.log("已取消-----");
	}
}
