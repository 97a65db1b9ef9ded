/*
 * Listens for the locale-change broadcast and reports the new default locale's display name. The
 * name is wrapped as {"system": {"locale": name}} and queued on the shared client with the SYSTEM
 * event type.
 */
package com.quatadex.android.conditions.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatadex.android.MyApplication;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import java.util.Locale;

import org.json.JSONObject;

class LocaleReceiver extends BroadcastReceiver {
    final SystemMonitor owner;

    LocaleReceiver(SystemMonitor owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, so only a locale change produces an event.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                JSONObject localeEvent = new JSONObject();
                JsonUtils.put(localeEvent, "locale", Locale.getDefault()
                        .getDisplayName());
                // The outer "system" wrapper gives the same payload shape as the memory events
                // that PollTask sends.
                JSONObject systemEvent = new JSONObject();
                JsonUtils.put(systemEvent, "system", localeEvent);
                MyApplication.client.queueMessage(systemEvent, EventType.SYSTEM);
            }
    }
}
