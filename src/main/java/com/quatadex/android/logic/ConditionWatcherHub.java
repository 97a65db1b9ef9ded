/*
 * Tracks which filter event types are hooked and takes a one-off JSON snapshot of device
 * conditions. hook and unhook only add to or remove from an EnumSet, and unhookAll walks every
 * EventType value, unhooking the ones present. The constructor builds one watcher per subsystem
 * from the context, but hook state here is only the set. collectConditions is static and separate:
 * it creates a fresh collector for each area, calls collect and stores its info under a fixed key.
 */
package com.quatadex.android.logic;

import android.content.Context;

import com.quatadex.android.conditions.system.SystemCondition;
import com.quatadex.android.conditions.system.SystemMonitor;
import com.quatadex.android.conditions.bluetooth.BluetoothConditionWatcher;
import com.quatadex.android.conditions.telephony.TelephonyCondition;
import com.quatadex.android.conditions.telephony.TelephonyMonitor;
import com.quatadex.android.conditions.location.LocationCondition;
import com.quatadex.android.conditions.location.LocationWatcher;
import com.quatadex.android.conditions.network.InterfacesCondition;
import com.quatadex.android.conditions.network.NetworkMonitor;
import com.quatadex.android.conditions.power.BatteryCollector;
import com.quatadex.android.conditions.power.PowerConditionWatcher;
import com.quatadex.android.conditions.screen.ScreenCollector;
import com.quatadex.android.conditions.screen.ScreenConditionWatcher;
import com.quatadex.android.conditions.BuildCondition;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import java.util.EnumSet;

import org.json.JSONObject;

public class ConditionWatcherHub {
	public static final String TAG = ConditionWatcherHub.class.getSimpleName();

	/**
	 * Holds EventType values only; it starts empty, and EnumSet keeps duplicate hooks to a single
	 * entry.
	 */
	private EnumSet hookedFilters;
	ScreenConditionWatcher screenWatcher;
	PowerConditionWatcher powerWatcher;
	TelephonyMonitor telephonyWatcher;
	SystemMonitor systemWatcher;
	LocationWatcher locationWatcher;
	NetworkMonitor networkWatcher;
	BluetoothConditionWatcher bluetoothWatcher;

	public ConditionWatcherHub(Context ctx) {
		// Construction fails fast on a null context, since every watcher needs one.
		if (ctx == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		hookedFilters = EnumSet.noneOf(EventType.class);
		screenWatcher = new ScreenConditionWatcher(ctx);
		powerWatcher = new PowerConditionWatcher(ctx);
		telephonyWatcher = new TelephonyMonitor(ctx);
		systemWatcher = new SystemMonitor(ctx);
		locationWatcher = new LocationWatcher(ctx);
		networkWatcher = new NetworkMonitor(ctx);
		bluetoothWatcher = new BluetoothConditionWatcher(ctx);
	}

	public static JSONObject collectConditions(Context ctx) {
		// A null context gives an empty object instead of an exception.
		if (ctx == null) {
			LibLog.error(TAG, "Context must not be null.");
			return new JSONObject();
		}
		// The keys are location, networking, telephony, system, build, screen and power, each
		// filled from a freshly created collector after it has run.
		JSONObject json = new JSONObject();
		LocationCondition location = new LocationCondition();
		location.collect(ctx);
		JsonUtils.put(json, "location", location.getInfo());
		InterfacesCondition condition = new InterfacesCondition(ctx);
		condition.collect(ctx);
		JsonUtils.put(json, "networking", condition.getInfo());
		TelephonyCondition telephony = new TelephonyCondition(ctx);
		telephony.collect(ctx);
		JsonUtils.put(json, "telephony", telephony.getInfo());
		SystemCondition system = new SystemCondition(ctx);
		system.collect(ctx);
		JsonUtils.put(json, "system", system.getInfo());
		BuildCondition build = new BuildCondition(ctx);
		build.collect(ctx);
		JsonUtils.put(json, "build", build.getInfo());
		ScreenCollector sc = new ScreenCollector(ctx);
		sc.collect(ctx);
		JsonUtils.put(json, "screen", sc.getInfo());
		BatteryCollector pc = new BatteryCollector(ctx);
		pc.collect(ctx);
		JsonUtils.put(json, "power", pc.getInfo());
		return json;
	}

	public void unhookAll() {
		LibLog.debug(TAG, "Unhooking all condition watcher subsystems");
		EventType[] eventTypes = EventType.values();
		int i = eventTypes.length;
		// The loop ends only through the j >= i check, after every EventType value has been
		// checked. Checking isHooked first means unhook never logs its warning here.
		for (int j = 0;; j++) {
			if (j >= i) {
				LibLog.info(TAG, "Unhooked all condition watcher subsystems");
				return;
			}
			EventType eventType = eventTypes[j];
			if (isHooked(eventType)) {
				unhook(eventType);
			}
		}
	}

	public boolean isHooked(EventType filter) {
		return this.hookedFilters.contains(filter);
	}

	public void hook(EventType filter) {
		// A null filter is rejected before it reaches the set.
		if (filter == null) {
			throw new IllegalArgumentException("Filter cannot be null");
		}
		this.hookedFilters.add(filter);
	}

	public void unhook(EventType filter) {
		// Unhooking a type that is not hooked logs a warning and leaves the set unchanged.
		if (!isHooked(filter)) {
			LibLog.warn(TAG, "Attempted to unhook condition filter "
					+ filter.toString() + " when it wasn't hooked");
		} else {
			this.hookedFilters.remove(filter);
		}
	}
}
