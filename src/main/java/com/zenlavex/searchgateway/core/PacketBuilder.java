/*
 * Builds a request packet. A JSON body with uid, command 86 and a serial is AES-encrypted and its
 * CRC32 computed. A 42-byte header carrying the total length, delay, CRC and a 32-byte session
 * field is then put in front of the body. generateSerial supplies the serial from the clock;
 * buildPacket calls AesCipher.encrypt and then buildHead.
 */
package com.zenlavex.searchgateway.core;

import android.content.Context;

import com.zenlavex.searchgateway.exception.HEncryptException;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:生成数据包
 */
public class PacketBuilder {

    private static final String TAG = PacketBuilder.class.getSimpleName();

    /**
     * 生成命令序号,6位数
     *
     * @return
     */
    public static int generateSerial() {
        // The last six digits of the current millisecond time are used, so the serial is 0 to
        // 999999. A time ending in ...123456 gives 123456; 8 is returned only if parsing throws.
        String serialStr = System.currentTimeMillis() + "";
        int length = serialStr.length();
        int serial = 8;
        try {
            serial = length <= 6 ? Integer.valueOf(serialStr) : Integer.valueOf(serialStr.substring(length - 6));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * 生成带包头的加密命令包
     *
     * @param uid
     * @param serial
     * @return
     */
    public static byte[] buildPacket(Context context, String uid,
                                     int serial) {
        JSONObject header = null;
        try {
            header = new JSONObject();
            // A null uid becomes an empty string, so the uid key is always present in the JSON.
            uid = uid == null ? "" : uid;
            header.put("uid", uid);
            header.put("cmd", 86);
            header.put("serial", serial);

            // isEmpty true makes AesCipher build its key without reading pwd, so the null password
            // is never dereferenced.
            byte[] dateBytes = AesCipher.encrypt(header.toString().getBytes(), null, true);
            String crc32 = HAppTool.getCrc32(dateBytes);
            // The total length is the 42-byte header plus the encrypted body; a 64-byte body gives
            // 106.
            byte[] head = buildHead(42 + dateBytes.length, "", crc32, null);
            byte[] data = new byte[dateBytes.length + head.length];
            // The header is copied first, then the body starts at offset head.length.
            System.arraycopy(head, 0, data, 0, head.length);

            System.arraycopy(dateBytes, 0, data, head.length, dateBytes.length);

            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        // Returns null on a JSON or encryption failure, so callers must check the result.
        return null;
    }

    /**
     * Layout: bytes 0 and 1 are sync, the total length starts at offset 2, bytes 4 and 5 are the
     * delay characters, the CRC32 bytes start at 6, and bytes 10 to 41 hold the session id.
     */
    private static byte[] buildHead(int msgLength, String delay, String crc32, String sessionId) {
        byte[] fullHead = new byte[42];
        char[] sync = "".toCharArray();
        fullHead[0] = (byte) sync[0];
        fullHead[1] = (byte) sync[1];
        HStringUtil.intTobyte(fullHead, msgLength, 2);// 总长度
        char[] delays = delay.toCharArray();
        fullHead[4] = (byte) delays[0];// 延时时间
        fullHead[5] = (byte) delays[1];

        byte[] crc32Bytes = HStringUtil.hexStringToBytes(crc32);
        int crc32Length = crc32Bytes.length;
        // The CRC bytes are written from offset 6, but only offsets 6 to 9 survive the 10-byte
        // copy into the returned buffer.
        for (int i = 6; i < (crc32Length + 6); i++) {
            fullHead[i] = crc32Bytes[i - 6];
        }
        // A null sessionId becomes 32 spaces, which exactly fill bytes 10 to 41.
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId += " ";
            }
        }
        byte[] headAndSession = new byte[42];
        System.arraycopy(fullHead, 0, headAndSession, 0, 10);
        if (!HStringUtil.isEmpty(sessionId)) {
            // Exactly 32 bytes are copied, so a non-null sessionId must encode to at least 32
            // bytes, or arraycopy throws.
            System.arraycopy(sessionId.getBytes(), 0, headAndSession, 10, 32);
        } else {
            // An empty, non-null sessionId leaves bytes 10 to 41 as zero.
            HLogUtil.w(TAG, "getHead()-sessionId is empty");
        }
        return headAndSession;
    }
}
