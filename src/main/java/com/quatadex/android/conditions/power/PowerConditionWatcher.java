/*
 * Receives battery broadcasts and queues the battery values that changed as a POWER event. hook
 * registers this receiver for three actions, but onReceive acts only on battery changed and
 * ignores power connected and disconnected; unhook unregisters it through SystemMy. One
 * BatteryCollector lives as long as the receiver, so each message carries only the differences
 * from the previous broadcast.
 */
package com.quatadex.android.conditions.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quatadex.android.MyApplication;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;
import com.quatadex.android.util.SystemMy;

import org.json.JSONObject;

public class PowerConditionWatcher extends BroadcastReceiver {
  private Context context;
  private BatteryCollector batteryCollector;
  
  public PowerConditionWatcher(Context context) {
    this.context = context;
    this.batteryCollector = new BatteryCollector(context);
  }

  public void hook() {
    context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    context.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    context.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();

    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
      JSONObject data = new JSONObject();

      // Setting the broadcast intent first makes acquire read this broadcast instead of fetching
      // the sticky one.
      batteryCollector.setBatteryIntent(intent);
      batteryCollector.acquire(context);

      JSONObject batteryJson = batteryCollector.toJson();

      // An empty object means nothing changed, so no message is queued.
      if(batteryJson.length() > 0) {
        JsonUtils.safePut(data, "power", batteryJson);
        MyApplication.client.queueMessage(data, EventType.POWER);
      }
    }
  }

  public void unhook() {
    SystemMy.unregisterReceiverSafely(context, this);
  }

}
