/*
 * Holds the library's settings as public fields with defaults, plus two synchronized buffers
 * filled at run time: a timestamped step trace of activity starts, finishes and touched views, and
 * a map of user data. Every constructor binds a ConfigApplier to the instance, but only the
 * full-argument constructor and the nested builder's build run apply; isValid delegates to that
 * applier. getStepTrace and getUserData hand back the current buffer and start a fresh one, so
 * each entry is returned once.
 */
package com.quatadex.android.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quatadex.android.QuataDex;
import com.quatadex.android.config.setup.ConfigApplier;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.util.lifecycle.TouchTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Configuration {

  private static final String TAG = Configuration.class.getSimpleName();

  /**
   * whether uTest integration is enabled
   */
  public boolean utestEnabled = true;

  /**
   * the API key
   */
  public String apiKey = "BAD_API_KEY";

  /**
   * an explicit device id provided by the library user
   */
  public String deviceId = "";

  /**
   * the {@link com.quatadex.android.QuataDex.QuataDexMode} the library runs in
   */
  public QuataDex.QuataDexMode mode = QuataDex.QuataDexMode.QA;

  /**
   * whether reporting on shake is enabled
   */
  public boolean reportOnShake = true;

  /**
   * default user
   */
  public String defaultUser = null;

  /**
   * server url
   */
  public String serverUrl = "http://ent.pre.backend.example";

  public boolean loggingEnabled = false;

  /**
   * whether the library works at all, and the application's label for messages
   */
  public boolean enabled = true;

  public String appName = "";

  /**
   * stores the collected user data
   */
  public JSONObject userData = null;

  /**
   * stores the collected step trace
   */
  public JSONArray stepTrace = null;

  /**
   * whether the close option is enabled
   */
  public boolean closeOption = false;

  /**
   * applies and validates this configuration
   */
  public ConfigApplier setup;

  /**
   * Leaves every default in place; the applier is created but not applied, which the nested
   * builder does later in build.
   */
  public Configuration() {
    setup = ConfigApplier.newInstance(this);
  }

  public Configuration(String apiKey) {
    this.apiKey = apiKey;
    setup = ConfigApplier.newInstance(this);
  }

  public Configuration(final boolean utestEnabled, final String apiKey, final QuataDex.QuataDexMode mode, final boolean reportOnShake,
                       final String defaultUser, final String serverUrl, final String deviceId) {
    this.utestEnabled = utestEnabled;
    this.apiKey = apiKey;
    this.deviceId = deviceId;
    this.mode = mode;
    this.reportOnShake = reportOnShake;
    this.defaultUser = defaultUser;
    this.serverUrl = serverUrl;
    setup = ConfigApplier.newInstance(this);
    // Unlike the other constructors, this one applies at once, after all the given values are
    // assigned.
    setup.apply();
  }

  // keeps at most 100 timestamped entries, dropping the oldest
  private synchronized void addTrace(final String traceMessage) {
    // Null or empty messages are dropped, and the buffer is created lazily on the first real
    // entry.
    if (!TextUtils.isEmpty(traceMessage)) {
      if (stepTrace == null) {
        stepTrace = new JSONArray();
      }

      if (stepTrace.length() >= 100) {
        // JSONArray.remove exists only from KitKat on; older versions get an array from
        // JsonUtils.safeRemove that replaces the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          stepTrace.remove(0);
        } else {
          stepTrace = JsonUtils.safeRemove(stepTrace, 0);
        }
      }

      // Each entry is the time (a 12-hour hh field, with three spaces after the date), then a tab,
      // then the message.
      String actionDescription = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss.SSS", Locale.getDefault()).format(new Date());
      JsonUtils.safePut(stepTrace, actionDescription + "\t" + traceMessage);
    }
  }

  public void addActivityTrace(Activity activity, boolean isStart) {
    if (activity != null) {
      String msg = isStart ? " was started" : " was finished";
      addTrace(activity.getClass().getName() + msg);
    }
  }

  public void addEventTrace(Activity activity, MotionEvent event) {
    if ((activity != null)) {
      // currently check only touch event
      final View touchView = TouchTracker.getInstance().getTouchedView(activity, event);

      // A trace is added only when TouchTracker finds a view under the event.
      if (touchView != null) {
        String elementName = "";

        try {
          // Positive ids resolve to their resource entry name. Other ids, or an id the resources
          // cannot resolve, fall back to text like resourceID=-1. If even that fails, the first
          // exception is logged and the name stays empty.
          if (touchView.getId() > 0) {
            elementName = activity.getResources().getResourceEntryName(touchView.getId());
          } else {
            elementName = String.format("resourceID=%d", touchView.getId());
          }
        } catch (Exception e) {
          try {
            elementName = String.format("resourceID=%d", touchView.getId());
          } catch (Exception ex) {
            LibLog.d(TAG, "get view resource failed: " + e.toString());
          }
        }

        addTrace("In activity " + activity.getClass().getName() + " View(" + elementName + ")"
          + " of type " + touchView.getClass().getName() + " received a click event");
      }
    }
  }

  public String getDefaultUser() {
    return defaultUser;
  }

  /**
   * Before anything was traced this returns null, and after a drain it returns an empty array
   * until new entries arrive. Being synchronized with addTrace, no entry slips in between the read
   * and the reset.
   */
  public synchronized JSONArray getStepTrace() {
    JSONArray trace = stepTrace;
    stepTrace = new JSONArray();
    return trace;
  }

  /**
   * If user data was never set this gives an empty string; a second call with nothing added
   * returns {} because the reset leaves an empty object.
   */
  public synchronized String getUserData() {
    String result = "";

    if (userData != null) {
      result = userData.toString();
      userData = new JSONObject();
    }

    return result;
  }

  /**
   * Silent mode takes no screenshots and opens no editor.
   */
  public boolean isInteractive() {
    return mode != QuataDex.QuataDexMode.SILENT;
  }

  public boolean isValid() {
    return setup.isValid();
  }

  public synchronized void setUserData(String key, String value) {
    if (userData == null) {
      userData = new JSONObject();
    }

    JsonUtils.safePut(userData, key, value);
  }

  /**
   * Builder over one Configuration that every with-method changes directly, so changes made after
   * build also affect the returned object.
   */
  public static class ConfigurationBuilder implements ConfigBuilder {

    Context context;
    Configuration configuration;

    public ConfigurationBuilder(Context context) {
      this.context = context;
      this.configuration = new Configuration();
    }

    @Override
    public Configuration build() {
      // Replaces the applier from the no-argument constructor with a new one and applies it, so
      // validation sees the builder's values; calling build again applies once more to the same
      // object.
      configuration.setup = ConfigApplier.newInstance(configuration);
      configuration.setup.apply();
      return configuration;
    }

    @Override
    public ConfigBuilder withAPIKey(int apiKeyResource) {
      // Resolves the resource through the context at once; getString throws for an unknown id.
      configuration.apiKey = context.getString(apiKeyResource);
      return this;
    }

    @Override
    public ConfigBuilder withAPIKey(String apiKey) {
      configuration.apiKey = apiKey;
      return this;
    }

    @Override
    public ConfigBuilder withCloseOption(boolean closeOption) {
      configuration.closeOption = closeOption;
      return this;
    }

    @Override
    public ConfigBuilder withDefaultUser(String username) {
      configuration.defaultUser = username;
      return this;
    }

    @Override
    public ConfigBuilder withDeviceID(String deviceId) {
      configuration.deviceId = deviceId;
      return this;
    }

    @Override
    public ConfigBuilder withMode(QuataDex.QuataDexMode mode) {
      configuration.mode = mode;
      return this;
    }

    @Override
    public ConfigBuilder withReportOnShakeEnabled(boolean buttonEnabled) {
      configuration.reportOnShake = buttonEnabled;
      return this;
    }

    @Override
    public ConfigBuilder withServerURL(String url) {
      configuration.serverUrl = url;
      return this;
    }

    @Override
    public ConfigBuilder withUTestEnabled(boolean utestEnabled) {
      configuration.utestEnabled = utestEnabled;
      return this;
    }

  }

}
