/*
 * Turns the extras of a battery-changed intent into JSON that holds only the values changed since
 * the previous acquire. acquire fetches the sticky intent when none is set, resets both output
 * objects and runs each update step. Each step compares the intent's value with a remembered
 * field, writes an entry on change and stores the new value. State and plug go straight into
 * result; the other details go in batteryDetails, which is nested under battery only when
 * non-empty.
 */
package com.quatadex.android.conditions.power;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.quatadex.android.conditions.Condition;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

public class BatteryCollector implements Condition {

  private Intent batteryIntent = null;
  Context context;

  JSONObject result;
  JSONObject batteryDetails;

  /**
   * Remembered values from the previous reading, where -1 or an empty string means none yet; most
   * steps pass them as the getIntExtra default, so a missing extra reads as unchanged.
   */
  int level = -1;
  private int status = -1;
  private int plugged = -1;
  private int health = -1;
  String technology = "";
  private int temperature = -1;
  private int voltage = -1;

  public BatteryCollector(Context context) {
    this.context = context;

    result = new JSONObject();
    batteryDetails = new JSONObject();
  }

  /**
   * Writes the text for the status code under state only when the code differs from the last one
   * seen; after construction status is -1, so a charging intent yields charging and a second
   * identical intent adds nothing.
   */
  private void updateState() {
    int newStatus = batteryIntent.getIntExtra("status", status);

    if (status != newStatus) {
      String newState;

      switch (newStatus) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
          newState = "charging";
          break;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
          newState = "battery";
          break;
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
          newState = "not charging";
          break;
        case BatteryManager.BATTERY_STATUS_FULL:
          newState = "charged";
          break;
        case BatteryManager.BATTERY_STATUS_UNKNOWN:
        default:
          newState = "unknown";
          break;
      }

      JsonUtils.safePut(result, "state", newState);

      status = newStatus;
    }
  }

  /**
   * Equal values are never significant, while a -1 on either side (no reading) or an x2 of zero
   * always is; the zero case also keeps the division below from dividing by zero.
   */
  private boolean isSignificantChange(final int x1, final int x2, final float precisionScale) {
    boolean significant = true;

    if (x1 == x2) {
      significant = false;
    } else if (x1 == -1 || x2 == -1 || x2 ==0) {
      significant = true;
    } else {
      final float delta = (float) x1 / (float) x2;
      float fraction = 1.0f - delta;

      // Taking delta - 1 above 1 and 1 - delta below it gives the absolute relative change: 312
      // against 300 is 0.04, under the 0.05 temperature threshold, while 316 gives about 0.053 and
      // counts.
      if (delta >= 1.0f) {
        fraction = delta - 1.0f;
      }

      significant = fraction > precisionScale;
    }

    return significant;
  }

  private void updatePlugged() {
    int newPlugged = batteryIntent.getIntExtra("plugged", plugged);

    // Codes other than AC, USB and wireless leave newPlugText null, so no plug entry is written,
    // yet the code is still remembered. The wireless case falls into default, which only breaks,
    // so its text stays wireless.
    if (plugged != newPlugged) {
      String newPlugText = null;

      switch (newPlugged) {
        case BatteryManager.BATTERY_PLUGGED_AC:
          newPlugText = "ac";
          break;
        case BatteryManager.BATTERY_PLUGGED_USB:
          newPlugText = "usb";
          break;
        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
          newPlugText = "wireless";
        default:
          break;
      }
      if (!TextUtils.isEmpty(newPlugText)) {
        JsonUtils.safePut(result, "plug", newPlugText);
      }

      plugged = newPlugged;
    }
  }

  private void updateLevel() {
    int newLevel = batteryIntent.getIntExtra("level", -1);
    int scale = batteryIntent.getIntExtra("scale", -1);

    // Converts to a percentage when scale is positive, so level 150 of scale 200 gives 75; without
    // a scale the raw level, or -1 when absent, is kept.
    if (scale > 0) {
      newLevel = (int) (((float) newLevel / (float) scale) * 100.0f);
    }

    if (level != newLevel) {
      JsonUtils.safePut(batteryDetails, "level", newLevel);
    }
    level = newLevel;
  }

  private void updateHealth()	{
    int newHealth = batteryIntent.getIntExtra("health", health);

    if (health != newHealth) {
      String newHealthText;
      switch (newHealth) {
        case BatteryManager.BATTERY_HEALTH_COLD:
          newHealthText = "cold";
          break;

        case BatteryManager.BATTERY_HEALTH_DEAD:
          newHealthText = "dead";
          break;

        case BatteryManager.BATTERY_HEALTH_GOOD:
          newHealthText = "good";
          break;

        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
          newHealthText = "overheat";
          break;

        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
          newHealthText = "over voltage";
          break;

        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
          newHealthText = "unspecified failure";
          break;

        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
        default:
          newHealthText = "unknown";
          break;
      }

      JsonUtils.safePut(batteryDetails, "health", newHealthText);

      health = newHealth;
    }
  }

  private void updateTechnology() {
    String newTechnology = batteryIntent.getStringExtra("technology");

    if (!TextUtils.isEmpty(newTechnology)) {
      if (!technology.equals(newTechnology)) {
        JsonUtils.safePut(batteryDetails, "technology", newTechnology);
      }

      technology = newTechnology;
    }
  }

  private void updateTemperature() {
    int newTemperature = batteryIntent.getIntExtra("temperature", temperature);

    // The field changes only on a significant change, so slow drift is measured against the last
    // reported value and is reported once it passes 5 percent.
    if (isSignificantChange(newTemperature, temperature, 0.05f)) {
      JsonUtils.safePut(batteryDetails, "temperature", newTemperature);

      temperature = newTemperature;
    }
  }

  private void updateVoltage() {
    int newVoltage = batteryIntent.getIntExtra("voltage", voltage);

    if (isSignificantChange(newVoltage, voltage, 0.023f)) {
      JsonUtils.safePut(batteryDetails, "voltage", newVoltage);

      voltage = newVoltage;
    }
  }

  private void updateAll() {
    if (batteryIntent != null) {

      updateState();
      updatePlugged();
      updateLevel();
      updateHealth();
      updateTechnology();
      updateTemperature();
      updateVoltage();
    }
  }

  @Override
  public void acquire(Context context) {
    if (batteryIntent == null) {
      // With a null receiver this registers nothing and returns the current sticky battery intent;
      // it uses the constructor's context, not the parameter.
      batteryIntent = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    // Fresh objects on every call mean toJson holds only this call's changes, while the remembered
    // fields carry over to the next call.
    result = new JSONObject();
    batteryDetails = new JSONObject();

    updateAll();

    if (batteryDetails.length() > 0) {
      JsonUtils.safePut(result, "battery", batteryDetails);
    }
  }

  public void setBatteryIntent(Intent intent) {
    batteryIntent = intent;
  }

  @Override
  public JSONObject toJson() {
    return result;
  }

}
