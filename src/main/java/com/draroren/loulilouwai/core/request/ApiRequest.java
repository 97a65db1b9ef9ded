/*
 * Base class for API calls sent through the application's Volley request queue, with a typed
 * result T produced by subclasses. Each send method checks connectivity and optionally shows a
 * LoadingDialog. It builds a StringRequest or MultiPartStringRequest whose parameter callbacks
 * assemble the payload when Volley asks for it, often adding stored user and device fields and an
 * MD5 signature from getSig. All requests share stringSuccessListener and errorListener, which
 * dismiss the shared progressDialog, record lastError and call the subclass's parJson/onSuccess or
 * onFailed. The subclass supplies parJson, onSuccess and onFailed.
 */
package com.draroren.loulilouwai.core.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.core.entity.OauthEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 *
 * @param <T>
 */
public abstract class ApiRequest<T> implements DialogInterface.OnCancelListener {

	private static final String TAG = ApiRequest.class.getSimpleName();
	/**
	 * Tag for form and JSON requests; onCancel cancels only requests queued under this tag.
	 */
	String jsonRequestTag = "json_obj_req";
	/**
	 * Tag for multipart requests, including jsonGetObjectRequest, so a dialog cancel leaves these
	 * queued.
	 */
	String fileRequestTag = "file_obj_req";
	/**
	 * Set by both listeners before onFailed runs, so subclasses can also read the failure after
	 * the callback.
	 */
	protected VolleyError lastError = null;//最近的错误返回值
	protected boolean cancelable = true;
	protected boolean pending = false;
	protected Activity activity;//上下文
	protected String label;
	protected boolean showDialog = false;//是否显示进度框
	protected boolean autoDismiss;
	protected boolean silent;
	/**
	 * Recreated by each send that shows a dialog; both listeners dismiss it when it is showing.
	 */
	protected LoadingDialog progressDialog;//进度框dialog

	
	/**
	 * Uses the field defaults: cancelable true, showDialog false, and no label.
	 */
	public ApiRequest(Activity activity) {
		super();
		this.activity = activity;
	}

	public ApiRequest(Activity activity, String label, boolean cancelable) {
		super();
		this.activity = activity;
		this.label = label;
		this.cancelable = cancelable;
	}

	public ApiRequest(Activity activity, String label, boolean cancelable,
			boolean showDialog) {
		super();
		this.activity = activity;
		this.label = label;
		this.cancelable = cancelable;
		this.showDialog = showDialog;

	}

	/**
	 * Full constructor; silent and autoDismiss default to false in the shorter ones.
	 */
	public ApiRequest(Activity activity, String label, boolean cancelable,
			boolean showDialog, boolean silent, boolean autoDismiss)

	{
		super();
		this.activity = activity;
		this.label = label;
		this.cancelable = cancelable;
		this.showDialog = showDialog;
		this.autoDismiss = autoDismiss;
		this.silent = silent;
	}

	 /**
     * 普通的JSON请求
     * @param url
     * @param data_map
     */
	public void getJsonObjectRequest(final String url,
			final Map<String, String> data_map) {
		// showDialogProgress only toasts when offline and returns nothing, so unlike the LQ
		// variants the request below is still queued.
		showDialogProgress();
		StringRequest jsonObjReq = new
				StringRequest(Request.Method.POST, url, stringSuccessListener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				JSONObject para = new JSONObject();
				Map<String, String> map = null;
				try {
					// Caller entries go in first, so a caller key named token, city_id, model and
					// so on is overwritten by the fixed value below.
					for (Map.Entry<String, String> entry : data_map.entrySet()) {
						para.put(entry.getKey(), entry.getValue());
					}
					para.put("token", getStoredUser(activity).getToken());
					para.put("city_id", getStoredUser(activity).getCityId());
					para.put("model", Build.MODEL);
					para.put("sys_version", Build.VERSION.RELEASE);
					para.put("app_version", getVersion(activity).getLocalVersion());
					para.put("platform", "android");
					if (StringUtils.isEmpty("YOUR_APP_ID")) {
						para.put("app_id", "YOUR_APP_ID");
					} else {
						para.put("app_id", "YOUR_APP_ID");
					}
					// The signature covers every key already in para; sig itself is added last, so
					// a verifier must drop sig before recomputing.
					para.put("sig", getSig(para));
					map = new HashMap<String, String>();
					LogUtils.d(TAG, para.toString());
					// The whole signed JSON travels as one form field named json; Volley
					// form-encodes param values again, so this value is percent-encoded twice.
					map.put("json", URLEncoder.encode(para.toString()));
					LogUtils.i(url  + "/json/"
							+ URLEncoder.encode(para.toString().replaceAll("\\\\", "")));
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(new VolleyError("参数错误"));
				}
				// If JSON building failed, map is null and Volley sends an empty body after
				// onFailed has already been called.
				return map;
			};
		};
		LogUtils.d(TAG, url);
		LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, jsonRequestTag);
	}

	/**
	 * 普通的上传文件的请求
	 * @param url
	 * @param filePath
	 * @param data_map
	 */
	public void postFile(final String url, final List<String> filePath,
			final Map<String, String> data_map) {
		showDialogProgress();
		com.android.volley.toolbox.MultiPartStringRequest jsonObjReq = new com.android.volley.toolbox.MultiPartStringRequest(
				Request.Method.POST, url, stringSuccessListener, errorListener) {
			@Override
			public List<String> getFileUploads() {
				return filePath;
			}

			@Override
			public Map<String, String> getStringUploads() {
				JSONObject para = new JSONObject();
				Map<String, String> map = null;
				try {
					for (Map.Entry<String, String> entry : data_map.entrySet()) {
						para.put(entry.getKey(), entry.getValue());
					}
					para.put("token", getStoredUser(activity).getToken());
					para.put("city_id", getStoredUser(activity).getCityId());
					para.put("model", Build.MODEL);
					para.put("sys_version", Build.VERSION.RELEASE);
					para.put("app_version", getVersion(activity).getLocalVersion());
					para.put("platform", "android");
					if (StringUtils.isEmpty("YOUR_APP_ID")) {
						para.put("app_id", "YOUR_APP_ID");
					} else {
						para.put("app_id", "YOUR_APP_ID");
					}
					para.put("sig", getSig(para));
					map = new HashMap<String, String>();
					LogUtils.d(TAG, para.toString());
					// Quoted "null" strings become JSON null before encoding; for example a value
					// "null" is sent as null, not "null".
					map.put("json",
							URLEncoder.encode(
									para.toString().replace("\"null\"", "null"),
									"UTF-8"));
					LogUtils.i(url  + "/json/"
							+ para.toString().replaceAll("\\\\", ""));
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(new VolleyError("参数错误"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					onFailed(new VolleyError("参数错误"));
					map = null;
				}
				return map;
			};
		};
		LogUtils.d(TAG, url);
		LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, fileRequestTag);
	}


	/**
	 * Reads the version_info preferences; missing keys yield empty strings, which still go into
	 * the signed app_version field.
	 */
	public VersionEntity getVersion(Activity activity) {
		SharedPreferences mSharedPreferences = activity.getSharedPreferences("version_info", Context.MODE_PRIVATE);
		VersionEntity entity = new VersionEntity();
		entity.setLocalVersion("" + mSharedPreferences.getString("localVersion", ""));
		entity.setVersion_code("" + mSharedPreferences.getString("serverVersion", ""));
		return entity;
	}
	/**
	 * 运行时刷新accessToken
	 * @param volleyError
	 */
	public void refreshToken(final VolleyError volleyError) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LoulilouwaiApplication.getInstance().cancelPendingRequests(jsonRequestTag);

	}

	Response.Listener<JSONObject> jsonSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
            LogUtils.i(TAG, " on response json" + response.toString());

		}
	};
	Response.Listener<String> stringSuccessListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
            // Each success body goes through parsingJson, which decides whether it is a real
            // success, before parJson builds T.
            LogUtils.i(TAG, "result" + response.toString());
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The base parsingJson only returns true or throws; an override that returns false
				// ends the request with neither onSuccess nor onFailed.
				if (parsingJson(jsonObject)) {
					T result = parJson(jsonObject);
					// The dialog is dismissed before onSuccess so the callback runs with it
					// closed; finally repeats the check for the error paths.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					onSuccess(result);
				}
			} catch (VolleyError error) {
				error.printStackTrace();
				lastError = error;
				onFailed(error);
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON, or lacks the data or status keys, becomes a
				// generic format error.
				lastError = new VolleyError("JSON数据格式错误");
				onFailed(lastError);
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			// networkResponse is only present when the server answered; its bytes are decoded with
			// the platform default charset for logging.
			if (null != error && null != error.networkResponse) {
				LogUtils.i(TAG, " error " + new String(error.networkResponse.data));
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The raw error is wrapped in a new VolleyError before it is stored and passed on.
			lastError = new VolleyError(error);
			onFailed(lastError);
			// onFailed has already run when status code 909 triggers refreshToken, so the subclass
			// sees the failure first.
			if (909 == lastError.getStatusCode()) {
				refreshToken(lastError);
			}
		}
	};
	/**
	 * 请求失败
	 * @param erro
	 */
	public abstract void onFailed(VolleyError erro);

	/**
	 * 请求成功的回应
	 * @param result
	 */
	public abstract void onSuccess(T result);
	/**
	 * json解析
	 * @param response
	 * @return
	 */
	public abstract T parJson(JSONObject response);

	/**
	 * 解析json根据结果反馈状态确定是否成功
	 * @param response
	 * @return
	 * @throws JSONException
	 * @throws VolleyError
	 */
	public boolean parsingJson(JSONObject response) throws JSONException,
			VolleyError {
		// getString throws JSONException when data is missing, so every response must contain data
		// even when status is 1.
		LogUtils.d("result", response.getString("data"));
		// Status is compared as a string: "1" succeeds; "1001" throws with code 1001 and the info
		// text; "0" with non-empty data throws with data.code as an integer; anything else throws
		// with info only.
		if ("1".equals(response.getString("status"))) {
			return true;
		} else if ("1001".equals(response.getString("status"))) {
			throw new VolleyError(1001, response.getString("info"));
		} else if ("0".equals(response.getString("status"))
				&& !StringUtils.isEmpty(response.getString("data"))) {
			// Example: {"status":"0","data":{"code":"42"}} throws VolleyError(42); data here must
			// be an object, or getJSONObject throws JSONException.
			throw new VolleyError(Integer.parseInt(response.getJSONObject("data").getString("code")));
		} else {
			throw new VolleyError(response.getString("info"));
		}
	}


    /**
     * 判断网络是否可用
     * @param context
     * @return
     */
    private boolean isNetworkAvailable(Context context) {
        // A null context counts as offline, so the send methods toast instead of queueing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline; otherwise the result is the active
        // network's connected state.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }
    
    /**
     * 生成sig
     * @param para
     * @return
     */
	public String getSig(JSONObject para) {
		String url = "";
		Iterator<String> keys = para.keys();
		try {
			List<String> keyList = new ArrayList<String>();
			while (keys.hasNext()) {
				keyList.add(keys.next().toString());
			}
			// Keys are sorted lexicographically so the signature does not depend on JSONObject's
			// key order; for example {platform=android, model=X} gives model=X&platform=android
			// before the sig entry is appended.
			Collections.sort(keyList);
			for (int i = 0; i < keyList.size(); i++) {
				if (i == 0) {
					url += keyList.get(i).toString() + "="
							+ para.getString(keyList.get(i));
				} else {
					url += "&" + keyList.get(i).toString() + "="
							+ para.getString(keyList.get(i));
				}
			}
			url += "&sig=YOUR_SIG_SECRET";
			url = StringUtils.md5(url);
		} catch (JSONException e) {
			// If a value cannot be read, url keeps the unhashed partial string and that is what
			// gets returned.
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Rebuilds a UserEntity from the user_info preferences on every call; missing keys become
	 * empty strings, or false for is_bind.
	 */
	protected UserEntity getStoredUser(Activity activity) {
		SharedPreferences mSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		UserEntity userEntity = new UserEntity();
		userEntity.setUserId(mSharedPreferences.getString("user_id", ""));
		userEntity.setUserName(mSharedPreferences.getString("user_name", ""));
		userEntity.setUserStatus(mSharedPreferences.getString("user_status", ""));
		userEntity.setWaterMeterNum(mSharedPreferences.getString("water_meter_num", ""));
		userEntity.setElectricMeterNum(mSharedPreferences.getString("electric_meter_num", ""));
		userEntity.setGasMeterNum(mSharedPreferences.getString("gas_meter_num", ""));
		userEntity.setBuildingName(mSharedPreferences.getString("building_name", ""));
		userEntity.setUnitName(mSharedPreferences.getString("unit_name", ""));
		userEntity.setRoomName(mSharedPreferences.getString("room_name", ""));
		userEntity.setOwnerTel(mSharedPreferences.getString("owner_tel", ""));
		userEntity.setOwnerName(mSharedPreferences.getString("owner_name", ""));
		userEntity.setUserPhoto(mSharedPreferences.getString("user_photo", ""));
		userEntity.setRealname(mSharedPreferences.getString("real_name", ""));
		userEntity.setVillageId(mSharedPreferences.getString("village_id", ""));
		userEntity.setVillageName(
				mSharedPreferences.getString("village_name", ""));
		userEntity.setBuildingId(mSharedPreferences.getString("building_id", ""));
		userEntity.setSex(mSharedPreferences.getString("user_sex", ""));
		userEntity.setUnitId(mSharedPreferences.getString("unit_id", ""));
		userEntity.setRoomId(mSharedPreferences.getString("room_id", ""));
		userEntity.setUserTel(mSharedPreferences.getString("user_tel", ""));
		userEntity.setBillsStartTiem(mSharedPreferences.getString("bills_start_time", ""));
		userEntity
				.setBillsEndTime(mSharedPreferences.getString("utility_bills_end_time", ""));
		userEntity.setPropertyTel(mSharedPreferences.getString("property_tel", ""));
		userEntity.setComplainTel(mSharedPreferences.getString("complain_tel", ""));
		userEntity.setSecurityStaffTel(mSharedPreferences.getString("security_staff_tel", ""));
		userEntity.setRepairTel(mSharedPreferences.getString("repair_tel", ""));
		userEntity.setUserRelation(mSharedPreferences.getString("user_relation", ""));
		userEntity.setIsBind(mSharedPreferences.getBoolean("is_bind", false));
		userEntity.setRelateInfoId(mSharedPreferences.getString("relate_info_id", ""));
		userEntity.setRelateLinkNum(mSharedPreferences.getString("relate_link_num", ""));

		// Only the token and city_id read here go into request payloads in this class.
		userEntity.setToken(mSharedPreferences.getString("token", ""));
		userEntity.setCityId(mSharedPreferences.getString("city_id", ""));
		return userEntity;
	}


	/**
	 * Sends a GET with data_map in the query string; unlike the other JSON senders, it adds no
	 * stored fields or signature.
	 */
	public void getJsonObjectRequestLQ(final String url,
									 final Map<String, String> data_map){
		// The same offline check and dialog setup as showDialogProgress, but an offline call
		// returns without queueing anything.
		VolleyError.loadMessageData(activity);

		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
		} else {
			if (showDialog) {
				progressDialog = new LoadingDialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				// 设置Dialog是否可取消
				progressDialog.setCancelable(cancelable);
				progressDialog.setOnCancelListener(this);
				progressDialog.show();
			}

			StringRequest jsonObjReq = new StringRequest(
					Request.Method.GET, appendQueryParams(url, data_map), stringSuccessListener,
					errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					LogUtils.i(url);
					return data_map;
				};
			};
			LogUtils.d(TAG, url);
			LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, jsonRequestTag);
		}
	}

	/**
	 * Appends URL-encoded params; a URL that already has a ? gets & instead. Example: url
	 * /list?p=1 with {q="a b"} gives /list?p=1&q=a+b.
	 */
	private String appendQueryParams(String url, Map<String, String> params) {
		// Null or empty params leave the URL unchanged, with no trailing ?.
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? '&' : '?');
		try {
			boolean first = true;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!first) {
					sb.append('&');
				}
				first = false;
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure falls back to the bare URL and drops every param.
			return url;
		}
		return sb.toString();
	}

	/**
	 * POSTs data_map as ordinary form fields with device fields, the OAuth access token and a sig
	 * added; it carries no user token or city_id.
	 */
	public void getJsonObjectRequestLQPost(final String url,
											 final Map<String, String> data_map){

		VolleyError.loadMessageData(activity);

		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
		} else {
			if (showDialog) {
				progressDialog = new LoadingDialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				// 设置Dialog是否可取消
				progressDialog.setCancelable(cancelable);
				progressDialog.setOnCancelListener(this);
				progressDialog.show();
			}
			StringRequest jsonObjReq = new StringRequest(
					Request.Method.POST, url, stringSuccessListener,
					errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					JSONObject para = new JSONObject();
					Map<String, String> map = null;

					try {
						// These puts modify the caller's map in place, so it must be mutable, or
						// put throws UnsupportedOperationException.
						data_map.put("model", Build.MODEL);
						data_map.put("sys_version", Build.VERSION.RELEASE);
						data_map.put("app_version", getVersion(activity).getLocalVersion());
						data_map.put("platform", "android");
						// The token comes from the access_token entry that getStoredOauth reads
						// from user_info.
						data_map.put("oauth_token", getStoredOauth(activity).getAccessToken());

						for (Map.Entry<String, String> entry : data_map.entrySet()) {
							para.put(entry.getKey(), entry.getValue());
						}
						// The signature is computed over para, a copy taken before sig exists, and
						// then stored in data_map itself, which Volley sends as the body.
						data_map.put("sig", getSig(para));
						LogUtils.i(url + "   " + data_map.toString().replaceAll("\\\\", ""));
						map = data_map;
					} catch (JSONException e) {
						e.printStackTrace();
						onFailed(new VolleyError("参数错误"));
					}
					return map;
				};
			};
			LogUtils.d(TAG, url);
			LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, jsonRequestTag);
		}
	}

	/**
	 * Multipart upload that sends data_map unchanged, with no signature or stored fields; offline
	 * calls return before anything is queued.
	 */
	public void postFileLQ(final String url, final List<String> filePath,
						 final Map<String, String> data_map){
		VolleyError.loadMessageData(activity);

		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		} else if (showDialog) {
			progressDialog = new LoadingDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// 设置Dialog是否可取消
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnCancelListener(this);
			progressDialog.show();

		}

		com.android.volley.toolbox.MultiPartStringRequest jsonObjReq = new com.android.volley.toolbox.MultiPartStringRequest(
				Request.Method.POST, url, stringSuccessListener, errorListener) {
			@Override
			public List<String> getFileUploads() {
				return filePath;
			}

			@Override
			public Map<String, String> getStringUploads() {
				// para is filled only to build the log line; the uploaded fields are data_map
				// itself.
				JSONObject para = new JSONObject();
				Map<String, String> map = null;

				try {
					for (Map.Entry<String, String> entry : data_map.entrySet()) {
						para.put(entry.getKey(), entry.getValue());
					}
					LogUtils.i(url + "   " + para.toString().replaceAll("\\\\", ""));
					map = data_map;
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(new VolleyError("参数错误"));
				}
				return map;
			};
		};
		LogUtils.d(TAG, url);
		LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, fileRequestTag);
	}
	/**
	 * Reads OAuth fields from the same user_info preferences as getStoredUser, with empty strings
	 * for missing keys.
	 */
	protected OauthEntity getStoredOauth(Activity activity) {
		SharedPreferences mSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		OauthEntity oauthEntity = new OauthEntity();
		oauthEntity.setClientId(mSharedPreferences.getString("client_id", ""));
		oauthEntity.setResponseType(mSharedPreferences.getString("response_type", ""));
		oauthEntity.setRedirectUri(mSharedPreferences.getString("redirect_uri", ""));
		oauthEntity.setState(mSharedPreferences.getString("state", ""));
		oauthEntity.setCode(mSharedPreferences.getString("code", ""));
		oauthEntity.setAccessToken(mSharedPreferences.getString("access_token", ""));
		oauthEntity.setExpiresIn(mSharedPreferences.getString("expires_in", ""));
		oauthEntity.setScope(mSharedPreferences.getString("scope", ""));
		oauthEntity.setRefreshToken(mSharedPreferences.getString("refresh_token", ""));
		return oauthEntity;
	}

	/**
	 * Dispatches by Volley method constant: PUT, POST and DELETE go to
	 * jsonPutPostDelObjectRequest, GET goes to jsonGetObjectRequest; any other method sends
	 * nothing and fires no callback.
	 */
	public void getJsonObjectRequest(final String url,
									 final Map<String, String> data_map, final int method){

		if (method == Request.Method.PUT) {
			jsonPutPostDelObjectRequest(url, data_map,
					Request.Method.PUT);
		} else if (method == Request.Method.POST) {
			jsonPutPostDelObjectRequest(url, data_map,
					Request.Method.POST);
		} else if (method == Request.Method.DELETE) {
			jsonPutPostDelObjectRequest(url, data_map,
					Request.Method.DELETE);
		} else if (method == Request.Method.GET) {
			jsonGetObjectRequest(url, data_map,
					Request.Method.GET);
		}
	}

	/**
	 * Sends one form field named restful_qq whose value is the signed JSON; it uses the given
	 * method instead of POST only.
	 */
	public void jsonPutPostDelObjectRequest(final String url,
								   final Map<String, String> data_map, final int method){
		showDialogProgress();

		StringRequest jsonObjReq = new StringRequest(
				method, url, stringSuccessListener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				JSONObject para = new JSONObject();
				Map<String, String> map = null;

				try {

					// As in the LQ POST variant, data_map is modified in place each time Volley
					// builds the body.
					data_map.put("token", getStoredUser(activity).getToken());
					data_map.put("city_id", getStoredUser(activity).getCityId());
					data_map.put("model", Build.MODEL);
					data_map.put("sys_version", Build.VERSION.RELEASE);
					data_map.put("app_version", getVersion(activity).getLocalVersion());
					data_map.put("platform", "android");
					if (StringUtils.isEmpty("YOUR_APP_ID")) {
						data_map.put("app_id", "YOUR_APP_ID");
					} else {
						data_map.put("app_id", "YOUR_APP_ID");
					}

					// Caller entries and fixed fields all come from data_map here, so on a key
					// clash the fixed fields set just above win.
					for (Map.Entry<String, String> entry : data_map.entrySet()) {
						para.put(entry.getKey(), entry.getValue());
					}
					para.put("sig", getSig(para));

					Log.i(TAG, url + "   " + para.toString().replaceAll("\\\\", ""));
					map = new HashMap<String, String>();

					map.put("restful_qq", para.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(new VolleyError("参数错误"));
				}
				return map;
			};
		};
		Log.d(TAG, url);
		LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, jsonRequestTag);
	}

	/**
	 * Builds the signed request into the URL path right away on the calling thread; it shows no
	 * dialog and makes no network check.
	 */
	public void jsonGetObjectRequest(final String url,
			final Map<String, String> data_map, final int method){

		JSONObject para = new JSONObject();
		String fullUrl = url;
		String pathParams = "";

		try {
			data_map.put("token", getStoredUser(activity).getToken());
			data_map.put("city_id", getStoredUser(activity).getCityId());
			data_map.put("model", Build.MODEL);
			data_map.put("sys_version", Build.VERSION.RELEASE);
			data_map.put("app_version", getVersion(activity).getLocalVersion());
			data_map.put("platform", "android");
			if (StringUtils.isEmpty("YOUR_APP_ID")) {
				data_map.put("app_id", "YOUR_APP_ID");
			} else {
				data_map.put("app_id", "YOUR_APP_ID");
			}
			//地址
			for (Map.Entry<String, String> entry : data_map.entrySet()) {
					para.put(entry.getKey(), entry.getValue());
					// Each entry becomes a /key/value segment in map iteration order, while getSig
					// sorts keys on its own, so segment order does not affect the signature.
					pathParams += "/" + entry.getKey() + "/" + entry.getValue();
			}
			pathParams = pathParams + "/sig/" + getSig(para);
			// URLEncoder also encodes the slashes, so /id/5 is appended as %2Fid%2F5; if JSON
			// building failed, fullUrl is still the bare url and the request is sent anyway.
			fullUrl = fullUrl + URLEncoder.encode(pathParams);
			LogUtils.i("url--->   " + fullUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			onFailed(new VolleyError("参数错误"));
		}

		com.android.volley.toolbox.MultiPartStringRequest jsonObjReq = new com.android.volley.toolbox.MultiPartStringRequest(method,
				fullUrl, stringSuccessListener, errorListener) {
			@Override
			public Map<String, String> getStringUploads() {
				// Returning null adds no string fields, so all data travels in the URL path.
				return null;
			};
		};
		LoulilouwaiApplication.getInstance().addToRequestQueue(jsonObjReq, fileRequestTag);
	}

	/**
	 * Shared pre-send step: loads VolleyError message data, toasts when offline, and otherwise
	 * shows a new dialog when showDialog is set.
	 */
	public void showDialogProgress() {
		VolleyError.loadMessageData(activity);
		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		} else if (showDialog) {
			progressDialog = new LoadingDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// 设置Dialog是否可取消
			progressDialog.setCancelable(cancelable);
			// Ties dialog cancellation to onCancel, which cancels the queued JSON requests.
			progressDialog.setOnCancelListener(this);
			progressDialog.show();
		}
	}
}
