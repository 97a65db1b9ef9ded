/*
 * Builds outgoing device frames and checks incoming ones. buildCommand lays out 0x55, a length
 * byte, the message type, the payload, a checksum and 0xAA, and takes the checksum from
 * computeCrc, which runs CRC8 over the length byte, type and payload. parsePackage validates a
 * frame that starts with 0x5A and copies its payload into the static payload field. It returns 1
 * for pass and 2 for fail. Each parse overwrites the shared payload.
 */
package com.lanvatec.psharelib;

import android.util.Log;

/**
 * 发送指令Class
 *
 */
public class Commands {

    //解析的数据
    public static byte[] payload = null;

    /**
     * Build Command for msgType;
     *
     * @param msgType
     * @return
     */
    public static byte[] buildCommand(byte msgType) {

        // No payload and a computed checksum, so the frame is 5 bytes.
        return buildCommand(msgType, null, true);
    }

    /**
     * Build Command for msgType with payload;
     *
     * @param msgType
     * @param send_data
     * @return
     */
    public static byte[] buildCommand(byte msgType, byte[] send_data) {
        return buildCommand(msgType, send_data, true);
    }

    /**
     * Build Command for msgType with payload;
     *
     * @param msgType  方法类型
     * @param send_data 发送的数据
     * @param checkFlg 校验标记，为false时校验位固定为0x01
     * @return
     */
    public static byte[] buildCommand(byte msgType, byte[] send_data,boolean checkFlg) {
        byte[] cmd = null;
        int payloadLen = 0;
        if (send_data != null) {
            payloadLen = send_data.length;
        }
        // Header, length, type, checksum and trailer add 5 bytes to the payload. Example: type
        // 0x01 with payload {0x10, 0x20} gives 55 03 01 10 20 crc AA.
        cmd = new byte[payloadLen + 5];
        cmd[0] = 0x55;
        // The hex round trip returns payloadLen + 1 unchanged, counting the type byte plus the
        // payload. A payload of 255 or more bytes wraps when narrowed to a byte.
        Integer lenth = Integer.parseInt(Integer.toHexString(payloadLen + 1), 16);
        cmd[1] = lenth.byteValue();
        cmd[2] = msgType;
        for (int i = 0; i < payloadLen; i++) {
            cmd[i + 3] = send_data[i];
        }
        if (!checkFlg) {
            cmd[cmd.length - 2] = 0x01;
        } else {
            // Checksum sits just before the 0xAA trailer and covers the length byte, type and
            // payload, but not the 0x55 header.
            cmd[cmd.length - 2] = computeCrc(msgType, send_data);
        }
        cmd[cmd.length - 1] = (byte) 0xaa;
        return cmd;
    }

    /**
     * Compute Checksum (CRC8) for the given message payload;
     *
     * @param msgType
     * @param payload
     * @return
     */
    public static byte computeCrc(byte msgType, byte[] payload) {
        int payloadLen = 0;
        if (payload != null) {
            payloadLen = payload.length;
        }
        int msgLen = payloadLen + 2;
        byte[] msgWithoutCrc = new byte[msgLen];
        // Same (byte) narrowing as buildCommand's length byte, so both sides of the CRC agree for
        // any payload size.
        msgWithoutCrc[0] = (byte) (payloadLen + 1);
        msgWithoutCrc[1] = msgType;
        for (int i = 0; i < payloadLen; i++) {
            msgWithoutCrc[i + 2] = payload[i];
        }
        return CRC8.checksum(msgWithoutCrc);
    }

    /**
     * 解析服务端返回数据
     *
     * @param serverData 服务端返回数据
     * @throws Exception
     */
    public static int parsePackage(byte[] serverData, boolean checkCrc)
            throws Exception {
        // Fails frames shorter than 3 bytes, frames whose length byte is below 1, and frames whose
        // length byte plus 2 exceeds the array. The length byte is read signed, so 0x80 to 0xFF
        // counts as negative and fails. A single 0x5A byte is the only short input that passes.
        if (serverData.length < 3 || serverData[1] < 1
                || serverData[1] + 2 > serverData.length) {
            if (serverData.length == 1 && 0x5a == serverData[0]) {
                Log.i("Commands", "parserPackage checkPass...");
                return 1;
            }
            Log.i("Commands", "parserPackage checkFail...");
            return 2;
        }
        // The payload is (length byte - 1) bytes starting at index 3. Example: 5A 03 01 10 20 crc
        // AA gives type 0x01 and payload {0x10, 0x20}.
        int payloadLen = serverData[1];
        byte msgType = serverData[2];
        // The shared static field is replaced before the header byte is checked, so a frame
        // rejected below still leaves its payload there.
        payload = new byte[payloadLen - 1];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = serverData[i + 3];
        }
        if (0x5a != serverData[0]) {
            Log.i("Commands", "parserPackage checkFail...");
            return 2;
        }
        if (serverData.length == 1 && 0x5a == serverData[0]) {
            Log.i("Commands", "parserPackage checkPass...");
            return 1;
        }
        // The checksum is read from the second-to-last byte, where buildCommand places it,
        // whatever the length byte says.
        byte checkValue = serverData[serverData.length - 2];
        // With checkCrc false, any checksum byte passes; the one-argument overload uses this mode.
        if (checkCrc) {// check the crc
            if (checkValue != computeCrc(msgType, payload)) {
                Log.i("Commands", "parserPackage crc checkFail...");
                return 2;
            }
        }
        Log.i("Commands", "parserPackage checkPass...");
        return 1;
    }

    /**
     * Parses without verifying the checksum.
     */
    public static int parsePackage(byte[] serverData)
            throws Exception {
        return parsePackage(serverData, false);
    }
}
