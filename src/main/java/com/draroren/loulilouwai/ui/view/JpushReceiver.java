/*
 * Handles JPush broadcasts: every action is logged, and when the user opens a notification the
 * JSON extra's "type" picks a screen to launch. Before each launch, reportOpenUser sends a signed
 * "app opened" report to the backend. The form POST is queued in the background and the receiver
 * does not wait for it. getSig signs the report by sorting the field names. User id, token and
 * city id are read fresh from the "user_info" preferences on every loadUserInfo call, and the app
 * version comes from "version_info". Registration, message, received-notification and rich-push
 * actions are only logged.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.core.entity.UserEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// bundleToString walks every extra, so the log shows all keys the SDK delivered with this
		// action.
		Log.d("JpushReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JpushReceiver", "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JpushReceiver", "接收UnRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JpushReceiver", "接收到推送下来的通知");

			// Bundle.getInt yields 0 when the key is absent, so a missing id is logged as 0 rather
			// than failing.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d("JpushReceiver", "接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JpushReceiver", "用户点击打开了通知");

			Log.d("JpushReceiver", bundle.getString(JPushInterface.EXTRA_EXTRA));

			// 根据推送类型打开对应的Activity

			JSONObject json;
			try {
				// Any parse error or missing required key throws JSONException. The whole branch
				// then stops at the catch below, and no screen is started.
				json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				String type = json.getString("type");
				String id = "";
				String str = "";
				String summary = "";
				String title = "";
				String url;
				// Types 6, 7, 8, 250 and 1001 carry no "id" key, and every other type must carry
				// one. For example, type "3" reads id here, while type "250" skips it and fills id
				// from order_number below.
				if (!"6".equals(type) && !"7".equals(type) && !"8".equals(type) && !"250".equals(type) && !"1001".equals(type)) {
					id = json.getString("id");
				}
				if ("11".equals(type)) {
					str = json.getString("name");
				}
				if ("250".equals(type)) {
					id = json.getString("order_number");
				}
				// summary and title are read only for the two shareable activity types, which are
				// the only cases that pass them on.
				if ("1000".equals(type) || "1002".equals(type)) {
					summary = json.getString("summary");
					title = json.getString("title");
				}
				// A type without a case here, such as 2 or 11, reaches default and opens nothing.
				// No report is sent for it either.
				switch (Integer.valueOf(type)) {
				case 1:

					// The report is sent before the screen starts. It returns at once when no user
					// id is stored, and otherwise queues the request without waiting.
					reportOpenUser(context);

					Intent intent1 = new Intent(context, MineRepairDetailActivity.class);
					// A receiver's context is not an Activity, so startActivity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("id", id);
					context.startActivity(intent1);
					break;
				case 3:

					reportOpenUser(context);

					Intent intent2 = new Intent(context, WebViewActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The path carries city, token and announcement id. With city 5, token t and
					// id 9 it ends in "city_id/5/token/t/announcement_id/9".
					url = "https://portal.example/portal/index.php?s=/Jmobile/AnnouncementDetail/detail/";
					url += "city_id/" + loadUserInfo(context).getCityId() + "/";
					url += "token/" + loadUserInfo(context).getToken() + "/";
					url += "announcement_id/" + id;
					// pushType is set to "1", "2" and "3" for cases 3, 4 and 5 respectively.
					intent2.putExtra("pushType", "1");
					intent2.putExtra("title", "公告详情");
					intent2.putExtra("url", url);
					intent2.putExtra("id", id);
					context.startActivity(intent2);
					break;
				case 4:

					reportOpenUser(context);

					Intent intent3 = new Intent(context, WebViewActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					url = "https://portal.example/portal/index.php?s=/Jmobile/NoticeDetail/detail/";
					url += "city_id/" + loadUserInfo(context).getCityId() + "/";
					url += "token/" + loadUserInfo(context).getToken() + "/";
					url += "notice_id/" + id;
					intent3.putExtra("pushType", "2");
					intent3.putExtra("title", "通知详情");
					intent3.putExtra("url", url);
					intent3.putExtra("id", id);
					context.startActivity(intent3);
					break;
				case 5:

					reportOpenUser(context);

					Intent intent4 = new Intent(context, WebViewActivity.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent4.putExtra("title", "资讯");
					intent4.putExtra("pushType", "3");
					// Unlike cases 3 and 4, this page takes the advert id and user_id instead of
					// city and token.
					url = "https://portal.example/portal/index.php?s=/Jmobile/AdvDetail/detail/";
					url += "advert_id/" + id + "/";
					url += "user_id/" + loadUserInfo(context).getUserId();
					intent4.putExtra("url", url);
					intent4.putExtra("id", id);
					context.startActivity(intent4);
					break;
				case 6:

					reportOpenUser(context);

					// Types 6, 7 and 8 all open ReminderFeeActivity and differ only by the "type"
					// extra "1", "2" or "3".
					Intent intent5 = new Intent(context, ReminderFeeActivity.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent5.putExtra("type", "1");
					context.startActivity(intent5);
					break;
				case 7:

					reportOpenUser(context);

					Intent intent6 = new Intent(context, ReminderFeeActivity.class);
					intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent6.putExtra("type", "2");
					context.startActivity(intent6);
					break;
				case 8:

					reportOpenUser(context);

					Intent intent7 = new Intent(context, ReminderFeeActivity.class);
					intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent7.putExtra("type", "3");
					// If "content" is missing, the report has already been queued at this point,
					// but the activity is not started.
					String content = json.getString("content");
					intent7.putExtra("content", content);
					context.startActivity(intent7);
					break;
				case 10:
					reportOpenUser(context);

					// Cases 10 and 102 build identical intents.
					Intent intent8 = new Intent(context, OrderGoodsDetailActivity.class);
					intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent8.putExtra("id", id);
					context.startActivity(intent8);
					break;
				case 12:
					reportOpenUser(context);

					Intent intent9 = new Intent(context, OrderGoodsDetailActivity.class);
					intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent9.putExtra("id", id);
					intent9.putExtra("str", str);
					context.startActivity(intent9);
					break;
				case 14:
					reportOpenUser(context);

					Intent intent11 = new Intent(context, WebViewActivity.class);
					intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					url = "https://portal.example/portal/index.php?s=/Jmobile/MyActivityDetail/index/";
					url += "partake_id/" + id;
					intent11.putExtra("title", "福利详情");
					intent11.putExtra("url", url);
					context.startActivity(intent11);
					break;
				case 102:
					reportOpenUser(context);

					Intent intent12 = new Intent(context, OrderGoodsDetailActivity.class);
					intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent12.putExtra("id", id);
					context.startActivity(intent12);
					break;
				case 250:
					reportOpenUser(context);

					// For type 250, id holds the order_number read earlier, not an "id" field.
					Intent intent14 = new Intent(context, PropertySupermarketOrdersDetailActivity.class);
					intent14.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent14.putExtra("id", id);
					context.startActivity(intent14);
					break;
				case 1000:
					reportOpenUser(context);
					Intent intent15 = new Intent(context, WebViewActivity.class);
					intent15.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent15.putExtra("id", id);
					// Cases 1000 and 1002 are identical. The viewed URL comes from mapToString,
					// and the share URL adds is_share and the user's city.
					url = mapToString(id);
					String shareURL = mapToStringShare(id, context);
					intent15.putExtra("title", title);
					intent15.putExtra("flag", "shareActivity");
					intent15.putExtra("url", url);
					intent15.putExtra("share_url", shareURL);
					intent15.putExtra("summary", summary);
					context.startActivity(intent15);
					break;
				case 1001:
					reportOpenUser(context);

					Intent intent16 = new Intent(context, WebViewActivity.class);
					intent16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type 1001 needs no JSON field beyond "type".
					url = "https://portal.example/portal/index.php?s=/Jmobile/PropertyFeeFavour/favoured_history";
					intent16.putExtra("url", url);
					intent16.putExtra("title", "物业币转赠历史");
					context.startActivity(intent16);
					break;
				case 1002:
					reportOpenUser(context);
					Intent intent17 = new Intent(context, WebViewActivity.class);
					intent17.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent17.putExtra("id", id);
					url = mapToString(id);
					shareURL = mapToStringShare(id, context);
					intent17.putExtra("title", title);
					intent17.putExtra("flag", "shareActivity");
					intent17.putExtra("url", url);
					intent17.putExtra("share_url", shareURL);
					intent17.putExtra("summary", summary);
					context.startActivity(intent17);
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JpushReceiver", "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d("JpushReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * The notification id is stored as an int, so it is read with getInt. Every other key goes
	 * through getString, which gives null for values of other types.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 获取用户信息
	protected UserEntity loadUserInfo(Context context) {
		// A new entity is built on each call, and keys that were never stored come back as null
		// fields.
		SharedPreferences mShare = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		UserEntity userInfo = new UserEntity();

		userInfo.setUserId(mShare.getString("user_id", null));
		userInfo.setToken(mShare.getString("token", null));
		userInfo.setCityId(mShare.getString("city_id", null));
		return userInfo;
	}

	/***
	 * 活动详情h5地址
	 */
	public String mapToString(String id) {
		// The URL is the activity id followed by the app id, so id 42 gives a path ending
		// "activity_id/42/app_id/…".
		StringBuffer sb = null;
		sb = new StringBuffer();
		String url = "https://portal.example/portal/index.php?s=/Jmobile/CommonActivity/activity_info/";
		url += "activity_id/" + id + "/";
		url += "app_id/" + "YOUR_APP_ID";
		sb.append(url);
		return sb.toString();
	}

	public String mapToStringShare(String id, Context context) {
		StringBuffer sb = null;
		sb = new StringBuffer();
		// This differs from mapToString only by the inserted is_share/1 and city_id segments.
		String url = "https://portal.example/portal/index.php?s=/Jmobile/CommonActivity/activity_info/";
		url += "activity_id/" + id + "/";
		url += "is_share/1/";
		url += "city_id/" + loadUserInfo(context).getCityId() + "/";
		url += "app_id/" + "YOUR_APP_ID";
		sb.append(url);
		return sb.toString();
	}

	// 获取版本信息
	public VersionEntity getVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version_info", Context.MODE_PRIVATE);
		VersionEntity version = new VersionEntity();
		// A stored version missing from the preferences becomes an empty string, never null.
		version.setLocalVersion("" + sp.getString("localVersion", ""));
		version.setVersion_code("" + sp.getString("serverVersion", ""));
		return version;
	}

	// 打开APP统计活跃用户接口
	private void reportOpenUser(Context context) throws JSONException {
		// Nothing is sent when StringUtils.isEmpty reports the stored user id empty, so logged-out
		// users are not counted.
		if (StringUtils.isEmpty(loadUserInfo(context).getUserId())) {
			return;
		}
		OkHttpClient client = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		RequestBody body;
		Request request;
		JSONObject data = new JSONObject();
		data.put("user_id", loadUserInfo(context).getUserId());
		data.put("is_push", "1");
		data.put("app_id", "YOUR_APP_ID");
		data.put("app_version", getVersion(context).getLocalVersion());
		data.put("token", loadUserInfo(context).getToken());
		data.put("city_id", loadUserInfo(context).getCityId());
		data.put("model", Build.MODEL);
		data.put("sys_version", Build.VERSION.RELEASE);
		data.put("platform", "android");
		// The signature covers only the fields put so far, so any field added after this line
		// would go unsigned.
		data.put("sig", getSig(data));
		// The server receives two form fields: method=post and json holding the signed JSON text.
		builder.add("method", "post").add("json", data.toString());
		body = builder.build();
		request = new Request.Builder().url(LoulilouwaiApplication.backendUrl("https://portal.example/portal/index.php?s=/Jmobile/EverydayOpenUser/open")).post(body).build();
		// 日志中不输出token
		JSONObject logData = new JSONObject(data.toString());
		logData.remove("token");
		// JSON escaping can insert backslashes (for example before "/"), and the log line strips
		// them for readability.
		LogUtils.i("https://portal.example/portal/index.php?s=/Jmobile/EverydayOpenUser/open/json/" + logData.toString().replaceAll("\\\\", ""));
		// enqueue runs the call on an OkHttp thread, so onReceive returns without waiting. A
		// successful body is read and discarded, and failures are only printed.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					response.body().string();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * 根据参数名的ASCII码从小到大排序后，以key=value的形式用&符连接，
	 * 再追加sig盐值，然后进行MD5加密得到sig值
	 * 
	 * @param data 接口参数
	 * @return sig值
	 */
	public String getSig(JSONObject data) {
		// Pairs are joined in sorted key order, then the salt is appended and the result hashed.
		// With a=1 and b=2 the hashed text is "a=1&b=2&sig=" plus the salt.
		String sig = "";
		try {
			Iterator<String> sIterator = data.keys();
			List<String> result = new ArrayList<String>();
			while (sIterator.hasNext()) {
				result.add(sIterator.next().toString());
			}
			// Collections.sort orders keys by String.compareTo, which for ASCII names matches the
			// ascending ASCII order the header describes.
			Collections.sort(result);
			for (int i = 0; i < result.size(); i++) {
				// Only the first pair has no leading "&", so the string never starts with a
				// separator.
				if (i == 0) {
					sig += result.get(i).toString() + "=" + data.getString(result.get(i));
				} else {
					sig += "&" + result.get(i).toString() + "=" + data.getString(result.get(i));
				}
			}
			sig += "&sig=" + "YOUR_SIG_SALT";
			sig = StringUtils.md5(sig);
		} catch (JSONException e) {
			// On an exception, the value returned is whatever sig held at that point, unhashed.
			e.printStackTrace();
		}
		return sig;
	}
}
