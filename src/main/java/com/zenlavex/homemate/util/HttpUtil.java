/*
 * Sends a map of parameters to a URL by GET or POST. The instance methods use HttpURLConnection
 * and report only whether the status is 200. The static methods use Apache HttpClient and also
 * read the first body line, where "0" means success. All four build key=value pairs joined by '&',
 * URL-encode only the values (with GBK), and use 5-second connect and read timeouts.
 */
package com.zenlavex.homemate.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @brief 公用HTTP方法.
 */
public class HttpUtil {

    private static String TAG = "HttpUtil";
    /**
     * Both timeouts are in milliseconds and are used only by the HttpURLConnection methods. The
     * HttpClient methods repeat the literal 5000.
     */
    private static final int conTimeOut = 5000;     //连接超时
    private static final int readTimeOut = 5000;    //读取超时

    /**
     * 用HttpURLConnection发送GET请求，返回码为200时返回true
     */
    public Boolean DoGet(Map<String, String> params, String path) throws Exception {
        // Builds path?k1=v1&k2=v2. Deleting the last character removes the trailing '&', or the
        // '?' when the map is empty, which leaves the bare path. A null value makes URLEncoder
        // throw.
        StringBuilder data = new StringBuilder(path);
        data.append("?");
        String name;
        String value;
        for (Entry<String, String> entry : params.entrySet()) {
            name = entry.getKey();
            value = entry.getValue();
            data.append(name).append("=").append(URLEncoder.encode(value, "gbk"));
            data.append("&");
        }
        data.deleteCharAt(data.length() - 1);
        String pathStr = data.toString();
        // The full URL, parameter values included, is printed to standard output.
        System.out.println(pathStr);
        URL url = new URL(pathStr);
        HttpURLConnection conn = (HttpURLConnection) (url.openConnection());
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(conTimeOut);
        conn.setReadTimeout(readTimeOut);
        conn.connect();
        // Only the status code is checked. The body is never read, and the connection is not
        // disconnected here.
        if (conn.getResponseCode() == 200) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * HttpClientDoGet 方法
     *
     * @param params:请求数据，以键值对（key-value）形式存在
     * @param path:URL地址
     * @return 返回值boolean，成功true，失败false
     */
    public static boolean HttpClientDoGet(Map<String, String> params, String path) {
        // Any exception gives false, whether a timeout, a malformed URL or an empty body (readLine
        // returns null, so trim throws).
        boolean success;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);      //设置等待数据超时时间
            HttpClient client = new DefaultHttpClient(httpParams);    //实例化定义的httpParams参数
            StringBuilder data = new StringBuilder(path);
            data.append("?");
            String name;
            String value;
            for (Entry<String, String> entry : params.entrySet()) {
                name = entry.getKey();
                value = entry.getValue();
                data.append(name).append("=").append(URLEncoder.encode(value, "gbk"));
                data.append("&");
            }
            data.deleteCharAt(data.length() - 1);
            String pathStr = data.toString();
            System.out.println(pathStr);
            HttpGet httpGet = new HttpGet(data.toString());                //提交get请求的对象
            HttpResponse response = client.execute(httpGet);               //提交get客户端请求
            if (response.getStatusLine().getStatusCode() == 200) {             //开始接口通信
                LogUtil.d(TAG, "HttpClientDoGet" + "返回了数据（但不确定数据是否正确）");
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the trimmed first line counts. For example, " 0 " is success, while "01" or
                // "0" on a second line is not.
                String result = reader.readLine().trim();
                if (result.equals("0")) {
                    LogUtil.d(TAG, "HttpClientDoGet" + "返回正确数据0");
                    success = true;
                } else {
                    LogUtil.d(TAG, "HttpClientDoGet" + "返回错误数据非0");
                    success = false;
                }
            } else {
                LogUtil.d(TAG, "HttpClientDoGet" + "返回正确数据超时");
                success = false;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "HttpClientDoGet" + "异常");
            success = false;
        }
        return success;
    }

    /**
     * HttpClientDoPost 方法
     *
     * @param params:请求数据，以键值对（key-value）形式存在
     * @param path:URL地址
     * @return 返回值int 1:成功; 2：返回错误数据; 3：返回状态码错误; 4:连接域名服务异常; 5:超时异常
     */
    public static int HttpClientDoPost(Map<String, String> params, String path) {
        // The HttpHostConnectException catch must stay before the general Exception catch, or code
        // 4 is never returned. Every other exception returns 5, including an empty body, and is
        // logged as a timeout even when it is not one.
        int status;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);      //设置等待数据超时时间
            HttpClient client = new DefaultHttpClient(httpParams);    //实例化定义的httpParams参数
            HttpPost httpPost = new HttpPost(path);                   //提交post请求的对象
            List<NameValuePair> post_params = new ArrayList<NameValuePair>();
            for (Entry<String, String> entry : params.entrySet()) {
                post_params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // Values go in the request body, form-encoded with GBK, not in the URL.
            httpPost.setEntity(new UrlEncodedFormEntity(post_params, "gbk"));
            HttpResponse response = client.execute(httpPost);         //提交post客户端请求
            if (response.getStatusLine().getStatusCode() == 200) {    //开始接口通信
                LogUtil.d(TAG, "HttpClientDoPost" + "返回了数据（但不确定数据是否正确）");
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String result = reader.readLine().trim();
                if (result.equals("0")) {
                    LogUtil.d(TAG, "HttpClientDoPost" + "返回正确数据0");
                    status = 1;
                } else {
                    LogUtil.d(TAG, "HttpClientDoPost" + "返回错误数据非0");
                    status = 2;
                }
            } else {
                LogUtil.d(TAG, "返回状态码错误，不是正确状态码200");
                status = 3;
            }
        } catch (HttpHostConnectException e) {
            LogUtil.e(TAG, "连接域名服务异常" + e.toString());
            status = 4;
        } catch (Exception e) {
            LogUtil.d(TAG, "超时异常" + e.toString());
            status = 5;
        }
        return status;
    }


    /**
     * 用HttpURLConnection发送POST请求，返回码为200时返回true
     */
    public Boolean doPost(Map<String, String> params, String path) throws Exception {
        // An empty map leaves this builder empty, so deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException before any connection is opened.
        URL url = new URL(path);
        StringBuilder data = new StringBuilder();
        String name;
        String value;
        for (Entry<String, String> entry : params.entrySet()) {
            name = entry.getKey();
            value = entry.getValue();
            data.append(name).append("=").append(URLEncoder.encode(value, "gbk"));
            data.append("&");
        }
        data.deleteCharAt(data.length() - 1);
        String postdata = data.toString();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(conTimeOut);
        conn.setReadTimeout(readTimeOut);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The header length and the written bytes both come from getBytes() with the same default
        // charset, so they agree.
        conn.setRequestProperty("Content-Length", String.valueOf(postdata.getBytes().length));
        OutputStream out = conn.getOutputStream();
        out.write(postdata.getBytes());
        // The request is completed when getResponseCode is called. The output stream is not
        // explicitly closed before that.
        if (conn.getResponseCode() == 200) {

            return true;
        } else {
            return false;
        }
    }

}
