/*
 * Validates and unpacks a received socket packet and forwards its JSON body to a PayloadProcessor.
 * processPacket checks the "hd" marker and the length field, then reads a fixed 42-byte header:
 * marker, length, two-byte type, four-byte CRC and 32-byte session id. It verifies the CRC32 of
 * the body and decrypts "dk" and "pk" bodies with the key stored for that session. It then parses
 * the JSON and hands it on with the session id and sender address. isTimedOut is a separate static
 * check on the last socket time stored for a uid.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.core.AesCipher;
import com.zenlavex.homemate.core.PayloadProcessor;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketTimePrefs;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 解析接收到的socket数据包，校验、解密后交给下一层处理。
 */
public class MessageDispatcher {
    private static final String TAG = MessageDispatcher.class.getSimpleName();

    /**
     * Receives every packet that passes all checks; it is built once per dispatcher from the
     * constructor's context.
     */
    private PayloadProcessor dispatcher;

    public MessageDispatcher(Context context) {
        dispatcher = new PayloadProcessor(context);
    }

    /**
     * 20秒内记录过socket时间时返回false，其他情况返回true。
     */
    public static boolean isTimedOut(String uid) {
        // Defaults to timed out, so an empty uid, a missing or non-positive stored time, or a time
        // in the future all give true; a time stored 5000 ms ago gives false, one stored 25000 ms
        // ago gives true.
        boolean result = true;
        if (!StringUtil.isEmpty(uid)) {
            long socketTime = SocketTimePrefs.getSocketTime(uid);
            long nowTime = System.currentTimeMillis();
            if (socketTime > 0 && nowTime > socketTime && nowTime - socketTime < 20000) {
                result = false;
            }
        }
        return result;
    }

    public void processPacket(Context context, byte[] message, String ip, int port) throws Exception {
        // Fewer than 4 bytes cannot hold the marker and the length field.
        if (message == null || message.length < 4) {
            LogUtil.w(TAG, "progressMessage()-message is null or message's length less 4.");
            return;
        }
        // head 字段
        String head = StringUtil.bytesToString(message, 2, 0);
        if (!"hd".equals(head)) {
            LogUtil.e(TAG, "progressMessage()-head is wrong[" + head + "],head:" + StringUtil.bytesToHexString(message));
            return;
        }
        // len 字段
        int len = StringUtil.byte2Int(message, 2);
        // Any value under 42 cannot cover the header; 18 is dropped silently, while other short
        // values are logged first.
        if (len < 42) {
            if (len != 18) {
                LogUtil.e(TAG, "progressMessage()-length is wrong.len[" + len + "]");
            }
            return;
        }
        try {
            // Offset 4 skips the marker and length; after the type, CRC and session id the offset
            // reaches 42, where the body starts.
            int count = 2 + 2;
            // type 字段
            String protocolType = StringUtil.bytesToString(message, 2, count);
            count += 2;
            // crc 字段
            String crc = StringUtil.bytesToHexString(message, count, 4);
            count += 4;
            // session 字段
            String sessionId = StringUtil.bytesToString(message, 32, count);
            count += 32;
            byte[] jsonBytes = Arrays.copyOfRange(message, count, message.length);
            String json = new String(jsonBytes);
            // The CRC is computed over the body as received, before any decryption; getCrc32 gives
            // 8 upper-case hex digits, matched case-insensitively against the header's 4 CRC bytes
            // as hex.
            String reCrc = AppTool.getCrc32(jsonBytes);
            // Packets whose type is "qa" are still processed, but every log line guarded by this
            // flag is skipped for them.
            boolean isQaType = !"qa".equals(protocolType);
            if (isQaType) {
                LogUtil.d("Receive", "protocolType[" + protocolType + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + ip+",port:"+port);
            }
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                if (isQaType) {
                    LogUtil.e(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
                return;
            }
            boolean isDKType = protocolType.equals("dk") || protocolType.equals("pk");
            if (isDKType) {
                String secretKey = ServerKeyPrefs.getSecretKey(context, sessionId);
                // An empty key is only logged; decryption is still attempted with it.
                if (StringUtil.isEmpty(secretKey)) {
                    LogUtil.w(TAG, "progressMessage()-key:" + secretKey + ",sessionId:" + sessionId + ",ip:" + ip);
                }
                try {
                    // "dk" and "pk" bodies differ only in the flag passed to AesCipher.decrypt,
                    // which is true for "pk" alone.
                    boolean isPk = AppTool.isPk(protocolType);
                    jsonBytes = AesCipher.decrypt(jsonBytes, secretKey, isPk);
                } catch (DecryptException e) {
                    e.printStackTrace();
                }
                // A null result from decryption stops the packet before any JSON parsing.
                if (jsonBytes == null) {
                    LogUtil.e(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                    return;
                } else {
                    json = new String(jsonBytes);
                    if (isQaType) {
                        LogUtil.i("Receive", "After decrypt json[" + json + "]");
                    }
                }
            }
            JSONObject jsonObject = new JSONObject(json);
            dispatcher.processPayload(jsonObject, sessionId, ip, port);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
