/*
 * Base class for API calls over Volley. A subclass supplies parseResponse, onSuccess and
 * onFailure, then calls one of the send methods. Each send method checks connectivity, may show a
 * LoadingDialog, wraps the params in a request class and queues it on the application queue under
 * a tag. Those request classes read token, city, version and oauth values from SharedPreferences
 * through the helpers here, and sign their fields with signParams. Replies go to
 * StringResponseListener and transport errors go to ErrorListener, and both report back to the
 * same instance, sharing progressDialog and lastError.
 */
package com.draroren.loulilouwai.core.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.core.entity.OauthEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCancelListener so each send method can register the instance itself on its dialog,
 * and cancelling that dialog runs onCancel.
 */
public abstract class BaseRequest implements DialogInterface.OnCancelListener {
    static  final String TAG = BaseRequest.class.getSimpleName();
    protected Activity activity;


    /**
     * Leaves baseUrl null and cancelable true, with showDialog, forceRefresh and silent false,
     * because field initializers run before a constructor body.
     */
    public BaseRequest(Activity activity){
        this.activity = activity;

    }
    public BaseRequest(Activity activity,String baseUrl, boolean cancelable, boolean showDialog) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
    }

    public BaseRequest(Activity activity,String baseUrl, boolean cancelable, boolean showDialog, boolean silent, boolean forceRefresh) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
        this.forceRefresh = forceRefresh;
        this.silent = silent;
    }

    // Tag used to cancel the request
    String jsonRequestTag = "json_obj_req";
    /**
     * postFiles and uploadFiles queue under this tag, so onCancel, which cancels only
     * jsonRequestTag, leaves uploads running.
     */
    String fileRequestTag = "file_obj_req";
    /**
     * There is one dialog per instance: each send call with showDialog replaces this reference,
     * and the listeners dismiss whichever dialog it holds when a reply arrives.
     */
    protected LoadingDialog progressDialog;
    /**
     * Both listeners set this to the error they pass to onFailure, so a subclass can read it
     * afterwards.
     */
    protected VolleyError lastError = null;
    protected String baseUrl;
    protected boolean forceRefresh;
    /**
     * Given to LoadingDialog.setCancelable; when false the user cannot cancel the dialog, so
     * onCancel is not reached that way.
     */
    protected boolean cancelable = true;
    protected boolean cancelled = false;
    protected boolean showDialog = false;
    protected boolean silent;

    //--- Event Handlers ---//
    public abstract Object parseResponse(JSONObject jsonString);
    /**
     * Receives whatever parseResponse returned, after the dialog has been dismissed.
     */
    public abstract void onSuccess(Object response);
    /**
     * Called for transport errors, non-"1" statuses and malformed replies, and also from getParams
     * or getStringUploads when the request fails to build its fields.
     */
    public abstract void onFailure(VolleyError error);
    // Called by the error listener for error code 909; does nothing by default.
    public void onError(VolleyError error) {
    }

    /**
     * Every instance uses the same tag value, so this cancels JSON requests queued by other
     * instances under that tag as well.
     */
    public void onCancel(DialogInterface dialog) {
        LoulilouwaiApplication.getInstance().cancelAll(jsonRequestTag);
    }

    // Response Handlers
    Response.Listener<JSONObject> jsonListener = new JsonResponseListener(this);
    /**
     * Every send method passes this listener, so replies arrive as raw strings and
     * StringResponseListener parses them.
     */
    Response.Listener<String> stringListener = new StringResponseListener(this);

    Response.ErrorListener errorListener = new ErrorListener(this);

    /**
     * Sends one form field, json, built by JsonPostRequest. Without a connection it only shows a
     * toast and returns, so neither onSuccess nor onFailure runs.
     */
    public void postJson(final String url, final Map params) {
        VolleyError.loadMessageData(activity);

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (showDialog) {
            progressDialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(BaseRequest.this);
            progressDialog.show();
        }
        // url is passed twice: once as the request URL and once as the copy the request uses in
        // its log lines.
        JsonPostRequest postRequest = new JsonPostRequest(this, Request.Method.POST, url, stringListener, errorListener, params,url) ;
        LogUtils.log(TAG, url);
        LoulilouwaiApplication.getInstance().addToRequestQueue(postRequest, jsonRequestTag);
    }

    /**
     * Like postJson, but the params are sent as form fields and the signature is added as "sig".
     * The request signs and sends a copy, so the caller's map is left as it is.
     */
    public void postSigned(final String url, final Map params) {
        VolleyError.loadMessageData(activity);

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (showDialog) {
            progressDialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(BaseRequest.this);
            progressDialog.show();
        }
        SignedPostRequest postRequest = new SignedPostRequest(this, Request.Method.POST, url, stringListener, errorListener, params,url);
        LogUtils.log(TAG, url);
        LoulilouwaiApplication.getInstance().addToRequestQueue(postRequest, jsonRequestTag);
    }


    /**
     * Queues method 0, which is GET in Volley, to the url as given; GetRequest only logs the tag
     * and returns params from getParams.
     */
    public void getRequest(String url,final Map params) {
        VolleyError.loadMessageData(activity);

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (showDialog) {
            progressDialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(BaseRequest.this);
            progressDialog.show();
        }
        GetRequest getRequest = new GetRequest(this, 0, url, stringListener, errorListener,url,params) ;
        LogUtils.log(TAG, url);
        LoulilouwaiApplication.getInstance().addToRequestQueue(getRequest, jsonRequestTag);
    }

    /**
     * Multipart upload whose text part is the signed, URL-encoded json field built by
     * FileUploadRequest.
     */
    public void postFiles(final String url, final List files,final Map params) {
        VolleyError.loadMessageData(activity);

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (showDialog) {
            progressDialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(BaseRequest.this);
            progressDialog.show();
        }
        FileUploadRequest fileUploadRequest = new FileUploadRequest(this, Request.Method.POST, url, stringListener, errorListener, files, params,url);
        LogUtils.log(TAG, url);
        LoulilouwaiApplication.getInstance().addToRequestQueue(fileUploadRequest, fileRequestTag);
    }

    /**
     * Same as postFiles, but PlainFileUploadRequest sends the caller's params as they are, with no
     * added fields or signature.
     */
    public void uploadFiles(final String url, final List files,final Map params) {
        VolleyError.loadMessageData(activity);

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (showDialog) {
            progressDialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(BaseRequest.this);
            progressDialog.show();
        }
        PlainFileUploadRequest fileUploadRequest = new PlainFileUploadRequest(this, Request.Method.POST, url, stringListener, errorListener, files, params,url);
        LogUtils.log(TAG, url);
        LoulilouwaiApplication.getInstance().addToRequestQueue(fileUploadRequest, fileRequestTag);
    }

    private boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return false;
            } else {
                return networkInfo.isConnected();
            }
        }
    }

	/**
	 * Returns true only for status "1" and otherwise throws, so it never returns false. "1001"
	 * throws a VolleyError built from 1001 and the info text. Errors thrown here reach onFailure
	 * through StringResponseListener, not onError, even for code 909.
	 */
	public boolean checkStatus(JSONObject response) throws JSONException, VolleyError {
        // getString throws JSONException when data is absent, so a reply without a data key is
        // reported as malformed JSON before status is looked at.
        LogUtils.log("result" , response.getString("data"));

        if ("1".equals(response.getString("status"))) {
			return true;
        } else if ("1001".equals(response.getString("status"))) {

            throw new VolleyError(1001,response.getString("info"));
        } else if ("0".equals(response.getString("status")) && !StringUtils.isEmpty(response.getString("data"))){
            // For status "0", data must be an object holding a numeric code string; for example
            // {"status":"0","data":{"code":"2"}} throws with code 2.
            throw new VolleyError(Integer.parseInt(response.getJSONObject("data").getString("code")));
		} else {
			// Any other status, including "0" with empty data, throws with only the info text.
			throw new VolleyError(response.getString("info"));
		}
	}
    /**
     * Reads the user_info preferences into a new UserEntity on each call; missing keys become
     * empty strings and is_bind becomes false.
     */
    protected UserEntity getUserInfo(Activity activity){
        SharedPreferences user_info=activity.getSharedPreferences("user_info", activity.MODE_PRIVATE);
        UserEntity userEntity=new UserEntity();
        userEntity.setUsername(user_info.getString("user_id",""));
        userEntity.setLastLoginTime(user_info.getString("user_name",""));
        userEntity.setDepartment(user_info.getString("user_status",""));
        userEntity.setJobTitle(user_info.getString("water_meter_num",""));
        userEntity.setWorkPhone(user_info.getString("electric_meter_num",""));
        userEntity.setFax(user_info.getString("gas_meter_num",""));
        userEntity.setLevel(user_info.getString("building_name",""));
        userEntity.setPoints(user_info.getString("unit_name",""));
        userEntity.setScore(user_info.getString("room_name",""));
        userEntity.setZipCode(user_info.getString("owner_tel",""));
        userEntity.setCountry(user_info.getString("owner_name",""));
        userEntity.setSchoolName(user_info.getString("user_photo",""));
        userEntity.setSessionId(user_info.getString("real_name",""));
        userEntity.setDegree(user_info.getString("village_id",""));
        userEntity.setMajor(user_info.getString("village_name",""));
        userEntity.setRemark(user_info.getString("building_id",""));
        userEntity.setNationality(user_info.getString("user_sex",""));
        userEntity.setUnitId(user_info.getString("unit_id", ""));
        userEntity.setTags(user_info.getString("room_id", ""));
        userEntity.setStatus(user_info.getString("user_tel", ""));
        userEntity.setRegisterSource(user_info.getString("bills_start_time",""));
        userEntity.setNote(user_info.getString("utility_bills_end_time", ""));
        userEntity.setPinyin(user_info.getString("property_tel", ""));
        userEntity.setBirthplace(user_info.getString("complain_tel", ""));
        userEntity.setEducation(user_info.getString("security_staff_tel", ""));
        userEntity.setOccupation(user_info.getString("repair_tel", ""));
        userEntity.setIndustry(user_info.getString("user_relation", ""));
        userEntity.setVerified(user_info.getBoolean("is_bind", false));
        userEntity.setProvince(user_info.getString("relate_info_id", ""));
        userEntity.setCity(user_info.getString("relate_link_num", ""));
        // The request classes read the token key back with getExtra and city_id with getCompany.
        userEntity.setExtra(user_info.getString("token",""));
        userEntity.setCompany(user_info.getString("city_id",""));
        return  userEntity;
    }

    /**
     * SignedPostRequest sends getScope as oauth_token, and here getScope's setter is fed the
     * access_token key.
     */
    protected OauthEntity getOauthInfo(Activity activity){
        SharedPreferences user_info=activity.getSharedPreferences("user_info", activity.MODE_PRIVATE);
        OauthEntity oauthEntity = new OauthEntity();
        oauthEntity.setAccessToken(user_info.getString("client_id", ""));
        oauthEntity.setRefreshToken(user_info.getString("response_type", ""));
        oauthEntity.setOpenId(user_info.getString("redirect_uri", ""));
        oauthEntity.setExpiresIn(user_info.getString("state", ""));
        oauthEntity.setTokenType(user_info.getString("code", ""));
        oauthEntity.setScope(user_info.getString("access_token",""));
        oauthEntity.setUserId(user_info.getString("expires_in",""));
        oauthEntity.setNickname(user_info.getString("scope",""));
        oauthEntity.setAvatarUrl(user_info.getString("refresh_token",""));
        return oauthEntity;
    }



    /**
     * versionName comes from localVersion and versionCode from serverVersion; the request classes
     * send getVersionName as app_version.
     */
    public VersionEntity getVersionInfo(Activity activity){
        SharedPreferences versionInfo=activity.getSharedPreferences("version_info", activity.MODE_PRIVATE);
        VersionEntity versionEntity = new VersionEntity();
        versionEntity.setVersionName("" + versionInfo.getString("localVersion", ""));
        versionEntity.setVersionCode(""+versionInfo.getString("serverVersion","").toString());
        return  versionEntity;
    }

    /**
     * Joins the object's keys in natural String order as key=value pairs with &, appends a fixed
     * sig pair, and returns StringUtils.encrypt of that text. For {"b":2,"a":1} the text before
     * encryption is a=1&b=2 followed by the sig pair. Values are not URL-encoded, and an empty
     * object yields only the sig pair led by &.
     */
    public String signParams(JSONObject jsonObject){
        String query = "";
        try {
            Iterator<String> iterator=jsonObject.keys();
            List list=new ArrayList();
            while(iterator.hasNext()){
                list.add(iterator.next().toString());
            }
            // Sorting makes the signed text independent of JSONObject's key iteration order.
            Collections.sort(list);
            for (int i=0;i<list.size();i++){
                if(i==0){
                    query += list.get(i).toString() + "=" + jsonObject.getString(list.get(i).toString());
                }else{
                    query += "&" + list.get(i).toString() + "=" + jsonObject.getString(list.get(i).toString());
                }
            }
            query+="&sig=your_sign_key";
            LogUtils.log("query " + query);
            query = StringUtils.encrypt(query);
        }catch (JSONException e){
            // On a JSONException the query built so far is returned without encryption.
            e.printStackTrace();
        }
        return query;
    }
}
