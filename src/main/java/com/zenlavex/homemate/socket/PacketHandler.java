/*
 * Validates a received binary packet, decrypts its payload when the type calls for it, and hands
 * the resulting JSON to a PayloadProcessor together with the session id and the sender's address.
 * processPacket checks the "hd" head, the declared length and a CRC32 before any decryption takes
 * place. The static shouldHandle is a separate check against send times stored per address in
 * SocketTimePrefs.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.core.AesCipher;
import com.zenlavex.homemate.core.PayloadProcessor;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.sharedPreferences.SocketTimePrefs;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class PacketHandler {

    private static final String TAG = PacketHandler.class.getSimpleName();
    /**
     * Created once per handler from the constructor's context, and reused for every packet.
     */
    private PayloadProcessor messageProcessor;

    public PacketHandler(Context context) {
        messageProcessor = new PayloadProcessor(context);
    }

    /**
     * Returns false only when a positive stored time for the address is earlier than now by less
     * than 10 s. For example, a stored time of 1000 gives false at now = 5000 and true at now =
     * 12000. An empty address or no stored time gives true.
     */
    public static boolean shouldHandle(String address) {
        if (!StringUtil.isEmpty(address)) {
            long lastSend = SocketTimePrefs.getSocketTime(address);
            long now = System.currentTimeMillis();
            if (lastSend > 0 && now > lastSend) {
                //10秒内自己发送的消息，不再接收
                if (now - lastSend < 10 * 1000) {
                    return false;
                }
            }
        }
        return true;
    }

    public void processPacket(Context context, byte[] message, String srcAddress, int srcPort) throws Exception {
        // Four bytes is the minimum needed to read the head and the length field.
        if (message != null && message.length >= 4) {
            String head = StringUtil.bytesToString(message, 2, 0);//"hd";
            if (!"hd".equals(head)) {
                MyLogger.commLog().e("progressMessage()-head is wrong[" + head + "],head:" + StringUtil.bytesToHexString(message));
            } else {
                // This length is checked only against the minimum below; the JSON slice runs to
                // the end of the array, not to mesLength.
                int mesLength = StringUtil.byte2Int(message, 2);//数据包的实际长度
                //2(hd)+2(mesLength)+2(protocolType)+4(crc32)+32(sessionId)+jsonBytes
                if (mesLength >= 42) {
                    try {
                        String protocolType = StringUtil.bytesToString(message, 2, 4);//数据包的类型(dk,pk,qa)
                        String crc32 = StringUtil.bytesToHexString(message, 6, 4);   //校验码(json Byte数组的crc)
                        String sessionId = StringUtil.bytesToString(message, 32, 10);//客户端连接的标识
                        byte[] jsonBytes = Arrays.copyOfRange(message, 42, message.length);
                        String jsonData = new String(jsonBytes);
                        // The checksum is recomputed over the payload as received, before any
                        // decryption, so it covers the bytes that were actually sent.
                        String reCrc32 = AppTool.getCrc32(jsonBytes);

                        // Packets of type "qa" are not logged, and this includes their CRC
                        // mismatches.
                        boolean isPrintCmdLog = !"qa".equals(protocolType);
                        if (isPrintCmdLog) {
                            MyLogger.commLog().i("protocolType[" + protocolType + "],crc:" + crc32 + ",sessionId:" + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + srcAddress + ",port:" + srcPort);
                        }

                        //校验码一致
                        if (crc32 != null && crc32.equalsIgnoreCase(reCrc32)) {
                            // Only "dk" and "pk" are decrypted; any other type is parsed as plain
                            // JSON. The key is looked up by the session id read from the header.
                            boolean encrypted = protocolType.equals("dk") || protocolType.equals("pk");
                            String key = ServerKeyPrefs.getSecretKey(context, sessionId);
                            if (encrypted) {
                                //加密的命令 解密
                                if (StringUtil.isEmpty(key)) {
                                    MyLogger.commLog().w("progressMessage()-key:" + key + ",sessionId:" + sessionId + ",ip:" + srcAddress);
                                }
                                try {
                                    jsonBytes = AesCipher.decrypt(jsonBytes, key, AppTool.isPk(protocolType));
                                } catch (DecryptException e) {
                                    e.printStackTrace();
                                    jsonBytes = null;
                                }
                                // Both a DecryptException and a null result end up here, so the
                                // packet is dropped after an error log.
                                if (jsonBytes == null) {
                                    MyLogger.commLog().e("progressMessage()-jsonBytes is null after decrypt.");
                                    return;
                                }
                                jsonData = new String(jsonBytes);
                                if (isPrintCmdLog) {
                                    MyLogger.commLog().json(jsonData, 4);
                                }
                            }
                            // A JSON parse failure here is caught by the outer catch, which only
                            // prints it.
                            messageProcessor.processPayload(new JSONObject(jsonData), sessionId, srcAddress, srcPort);
                        } else if (isPrintCmdLog) {
                            MyLogger.commLog().e("messageReceived()-crc isn't equal.crc:" + crc32 + ",reCrc:" + reCrc32);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A declared length of exactly 18 is dropped without a log; any other short
                    // length is logged as an error.
                    if (mesLength != 18) {
                        MyLogger.commLog().e("progressMessage()-length is wrong.len[" + mesLength + "]");
                    }
                }
            }
        } else {
            MyLogger.commLog().w("progressMessage()-message is null or message's length less 4.");
        }
    }
}
