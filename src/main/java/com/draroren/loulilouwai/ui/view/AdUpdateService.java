/*
 * Background service that refreshes the cached launch ad every 30 seconds and stores it in the
 * "ad_info" preferences that AdFragment reads. A Timer task posts message 1 to a Handler, which
 * builds a signed JSON request and sends it with OkHttp. The asynchronous callback either passes
 * the body to parseAdResponse or clears the cache. Any network failure, unsuccessful response,
 * non-"1" status or malformed reply clears "ad_info". onDestroy stops the timer and pending
 * messages, then starts the service again.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告更新
 */
public class AdUpdateService extends Service {

    private final String tag = "AdUpdateService";
    /**
     * One Timer per service instance; it is cancelled in onDestroy and is not scheduled again on
     * this instance.
     */
    Timer timer = new Timer();

    TimerTask timerTask = new TimerTask() {
        // Runs on the Timer's own thread, so it only posts a message and lets the Handler do the
        // work on the thread that created it.
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(tag, "---onCreate---");
        // First run after 1 s, then every 30 s: at 1 s, 31 s, 61 s and so on.
        timer.schedule(timerTask, 1000, 30 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(tag, "---onBind---");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(tag, "---onStartCommand---");
        return super.onStartCommand(intent, flags, startId);
    }

    // 定时请求广告
    android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // A JSONException here comes from building the request body and is only
                    // printed; the next timer tick tries again.
                    requestAds();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    void requestAds() throws JSONException {
        OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder requestBody = new FormEncodingBuilder();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", "YOUR_APP_ID");
        jsonObject.put("app_version", getVersion().getLocalVersion());
        jsonObject.put("token", GlobalConstants.token);
        // The argument is evaluated before put, so the signature covers only app_id, app_version
        // and token, not the sig key itself.
        jsonObject.put("sig", getSig(jsonObject));
        // The whole JSON object is sent as a single form field named "json", beside a "method"
        // field.
        requestBody.add("method", "post").add("json", jsonObject.toString());
        RequestBody body = requestBody.build();
        Request request = new Request.Builder().url(LoulilouwaiApplication.backendUrl("https://api.example/app/index.php?s=/Jmobile/AppAdv/lists")).post(body).build();
        // enqueue returns at once and the callbacks run later on OkHttp's worker thread, so the
        // handler's thread never waits on the network.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                // On a network failure the cached ad is dropped rather than kept, so the next
                // splash screen reads only empty fields.
                getSharedPreferences("ad_info", MODE_PRIVATE).edit().clear().commit();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    LogUtils.d("result--->", result);
                    parseAdResponse(result);
                } else {
                    getSharedPreferences("ad_info", MODE_PRIVATE).edit().clear().commit();
                }
            }
        });
    }

    void parseAdResponse(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);
            // Success is signalled only by status equal to the string "1". A missing status or
            // data object, or any of the four keys missing, throws and lands in the catch, which
            // clears the cache.
            if ("1".equals(resultJson.getString("status"))) {
                JSONObject jsonObject = resultJson.getJSONObject("data");
                SharedPreferences sharedPreferences = getSharedPreferences("ad_info", MODE_PRIVATE);
                // Clearing first removes every key of the previous ad before the four new fields
                // are each committed.
                sharedPreferences.edit().clear().commit();
                sharedPreferences.edit().putString("advert_id", jsonObject.getString("advert_id")).commit();
                sharedPreferences.edit().putString("advert_detail_url", jsonObject.getString("advert_detail_url")).commit();
                sharedPreferences.edit().putString("image_url", jsonObject.getString("image_url")).commit();
                sharedPreferences.edit().putString("title", jsonObject.getString("title")).commit();
            } else {
                getSharedPreferences("ad_info", MODE_PRIVATE).edit().clear().commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getSharedPreferences("ad_info", MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        handler.removeMessages(1);
        super.onDestroy();
        // Starting itself right after super.onDestroy means a stop is followed by a new instance,
        // whose onCreate schedules a fresh timer.
        startService(new Intent(this, AdUpdateService.class));
    }

    // 本地存储版本信息
    public VersionEntity getVersion() {
        // Reads versions cached under "version_info"; a missing key gives an empty string.
        SharedPreferences preferences = getSharedPreferences("version_info", MODE_PRIVATE);
        VersionEntity version = new VersionEntity();
        String localVersion = preferences.getString("localVersion", "");
        version.setLocalVersion(localVersion + "");
        String serverVersion = preferences.getString("serverVersion", "");
        version.setVersion_code(serverVersion + "");
        return version;
    }

    // 计算签名
    public String getSig(JSONObject jsonObject) {
        // Collects all keys, sorts them in natural String order and joins them as key=value with
        // "&". It then appends "&sig=" and the fixed key and hashes the result with
        // StringUtils.md5. For keys token, app_id and app_version, the text before hashing is
        // "app_id=…&app_version=…&token=…&sig=…".
        String string = "";
        try {
            Iterator it = jsonObject.keys();
            List<String> obj = new ArrayList<String>();
            while (it.hasNext()) {
                obj.add(it.next().toString());
            }
            Collections.sort(obj);
            for (int i = 0; i < obj.size(); i++) {
                if (i == 0) {
                    string += obj.get(i).toString() + "=" + jsonObject.getString(obj.get(i));
                } else {
                    string += "&" + obj.get(i).toString() + "=" + jsonObject.getString(obj.get(i));
                }
            }
            string += "&sig=YOUR_SIG_KEY";
            string = StringUtils.md5(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
}
