/*
 * Sends plain HTTP GET requests to two fixed base URLs and parses the JSON replies into tokens, a
 * registration code or tips. Every call goes through request, which returns the body with line
 * breaks removed, or an empty string on an I/O failure. A failed request therefore shows up as a
 * JSONException. getAccessToken, register and getTips catch it and return null, while the
 * token-pair method passes it to its caller.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互的HTTP工具类
 */
public class HttpTool {
    /**
     * This is public and not final, so any code can reassign it, and that changes every later
     * request built from it.
     */
    public static String ZENLAVEX_API_URL = "http://api.smarthome.example/";

    public static String DANALE_API_URL = "https://auth-openapi.ictun.com/";

    /**
     * 获取到会话ID
     *
     * @param hmUserName 账户
     * @return 会话ID
     */
    public static String[] getDanaleAccessToken(String hmUserName) throws JSONException {
        // Index 0 gets access_token and index 1 gets token_secret. A missing key throws
        // JSONException to the caller.
        String tokens[] = new String[2];
        // The user name is concatenated into the query without URL encoding.
        String responseText = request(DANALE_API_URL + "token?user_name=" + hmUserName + "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET");
        MyLogger.jLog().d("result received, length:" + responseText.length());
        JSONObject response = new JSONObject(responseText);
        tokens[0] = response.getString("access_token");
        tokens[1] = response.getString("token_secret");
        return tokens;
    }


    /**
     * 获取到会话ID
     *
     * @param hmUserName 账户
     * @return 会话ID
     */
    public static String getAccessToken(String hmUserName) {
        String responseText;
        String token = null;
        try {
            responseText = request(ZENLAVEX_API_URL + "getToken?phone=" + hmUserName);
            MyLogger.jLog().d("result received, length:" + responseText.length());
            JSONObject response = new JSONObject(responseText);
            // Expects the nesting result.data.accessToken. Any missing level is caught, and null
            // is returned.
            token = response.getJSONObject("result").getJSONObject("data").getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * 注册
     *
     * @param hmUserName 账户
     * @return 返回结果中的code
     */
    public static String register(String hmUserName) {
        String responseText;
        String code = null;
        try {
            responseText = request(ZENLAVEX_API_URL + "regist?phone=" + hmUserName);
            JSONObject response = new JSONObject(responseText);
            // Returns result.code as a string, or null when parsing fails.
            code = response.getJSONObject("result").getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * A new DefaultHttpClient is made per call, and the status code is never checked, so a non-200
     * body is returned like any other. readLine drops line terminators, so a multi-line body is
     * joined with no separator. The reader uses the platform default charset.
     */
    public static String request(String url) {
        String content = "";
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            /**读取服务器返回过来的json字符串数据**/
            HttpEntity httpEntity = response.getEntity();
            InputStream inputStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                content += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 获取提示信息
     *
     * @param language: en表示英文 default表示响应的默认
     * @param version:  版本号
     */
    public static JSONObject getTips(String language, int version) {
        String responseText;
        try {
            responseText = request(ZENLAVEX_API_URL + "getTips?language=" + language + "&tipsVersion=" + version);
            JSONObject response = new JSONObject(responseText);
            // The object is returned only when the top-level errorCode is 0. Any other value gives
            // null, the same as a parse failure.
            if (response.getInt("errorCode") == 0) {
                return response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
