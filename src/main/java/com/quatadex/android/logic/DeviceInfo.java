package com.quatadex.android.logic;

import android.content.Context;

import org.json.JSONObject;

/**
 * The device's conditions when a session starts; its text is the session's initial condition.
 */
public class DeviceInfo {
	private final JSONObject conditions;

	private DeviceInfo(JSONObject conditions) {
		this.conditions = conditions;
	}

	public static DeviceInfo fromContext(Context context) {
		return new DeviceInfo(ConditionWatcherHub.collectConditions(context));
	}

	@Override
	public String toString() {
		return conditions.toString();
	}
}
