package com.draroren.loulilouwai.core.request;

import android.app.Activity;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * ApiRequest under the hook names the screens use. The parse, result and error hooks each go
 * by several names, chained in order: the first one a subclass overrides is the one that runs,
 * and a subclass that overrides none of them gets null (parse) or nothing (result, error).
 * request and its other names send the signed JSON post (getJsonObjectRequest); the forms with
 * a file list send the multipart upload (postFile).
 */
public class NetworkTask<T> extends ApiRequest<T> {

	/** Set by a subclass's parse step when the answer cannot be read; its result step checks it. */
	protected VolleyError error;

	public NetworkTask(Activity activity, String label, boolean cancelable, boolean showDialog) {
		super(activity, label, cancelable, showDialog);
	}

	public void request(String url, Map params) {
		getJsonObjectRequest(url, params);
	}

	public void execute(String url, Map params) {
		request(url, params);
	}

	public void sendRequest(String url, Map params) {
		request(url, params);
	}

	public void start(String url, Map params) {
		request(url, params);
	}

	public void post(String url, Map params) {
		request(url, params);
	}

	public void requestWithFiles(String url, List files, Map params) {
		postFile(url, files, params);
	}

	public void execute(String url, List files, Map params) {
		requestWithFiles(url, files, params);
	}

	public void postWithFiles(String url, List files, Map params) {
		requestWithFiles(url, files, params);
	}

	public void postWithImages(String url, List files, Map params) {
		requestWithFiles(url, files, params);
	}

	public void requestWithImages(String url, List files, Map params) {
		requestWithFiles(url, files, params);
	}

	@Override
	public T parJson(JSONObject response) {
		return parseResponse(response);
	}

	public T parseResponse(JSONObject response) {
		return parse(response);
	}

	public T parse(JSONObject response) {
		return parseInfo(response);
	}

	public T parseInfo(JSONObject response) {
		return parseResult(response);
	}

	public T parseResult(JSONObject response) {
		return null;
	}

	@Override
	public void onSuccess(T result) {
		onResponse(result);
	}

	public void onResponse(T result) {
		onResult(result);
	}

	public void onResult(T result) {
		onParsed(result);
	}

	public void onParsed(T result) {
		showResult(result);
	}

	public void showResult(T result) {
		deliverResult(result);
	}

	public void deliverResult(T result) {
		setInfo(result);
	}

	public void setInfo(T result) {
		handleResponse(result);
	}

	public void handleResponse(T result) {
	}

	@Override
	public void onFailed(VolleyError error) {
		onError(error);
	}

	public void onError(VolleyError error) {
		onFail(error);
	}

	public void onFail(VolleyError error) {
		onFailure(error);
	}

	public void onFailure(VolleyError error) {
		onRequestError(error);
	}

	public void onRequestError(VolleyError error) {
		onErrorHappen(error);
	}

	public void onErrorHappen(VolleyError error) {
	}
}
