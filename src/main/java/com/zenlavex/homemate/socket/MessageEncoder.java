/*
 * Copies each outgoing byte array into a MINA buffer and writes it to the session, logging the
 * bytes as comma-separated two-digit hex. Messages must be byte arrays; an empty array is logged
 * and nothing is written.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.util.LogUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 编码器
 */
public class MessageEncoder implements ProtocolEncoder {

    private static final String logTag = MessageEncoder.class.getSimpleName();

    /**
     * Shared across encode calls on this encoder and cleared at the start of each one.
     */
    private StringBuffer hexBuilder = new StringBuffer();

    @Override
    public void dispose(IoSession session) throws Exception {
    }

    /**
     * 发送数据时调用该方法，将字节数组写出
     */
    @Override
    public void encode(IoSession session, Object message,
                       ProtocolEncoderOutput out) throws Exception {
        // A message that is not a byte[] throws ClassCastException here, which propagates out of
        // encode.
        byte[] buf = (byte[]) message;
        int len = buf.length;
        if (len == 0) {
            LogUtil.e(logTag, "encode()-即将发送的数据长度为0");
        } else {
            // 默认5K
            IoBuffer ioBuffer = IoBuffer.allocate(5120).setAutoExpand(true);
            // 用来存储16进制字符串，便于日志打出
            hexBuilder.setLength(0);
            for (int i = 0, l = buf.length; i < l; i++) {
                ioBuffer.put(buf[i]);// ioBuffer会自动扩容
                String separator = ",";
                if (i == (l - 1)) {
                    separator = "";
                }
                String hexString = Integer.toHexString(buf[i]&0xFF);
                // 补齐2位
                if (hexString.length() == 1) {
                    // E.g. byte 0x0A gives "a", which is padded to "0a".
                    hexString = "0" + hexString;
                }
                hexBuilder.append(hexString).append(separator);
            }
            LogUtil.i(logTag, "encode()-编码完成," + "向IP:" + session.getRemoteAddress()
                    + "写数据(" + buf.length + "):" + hexBuilder.toString());
            // flip:由写入模式切换到读出模式
            ioBuffer.flip();
            try {
                // Exceptions from the write are printed and swallowed, so encode does not fail
                // because of them.
                out.write(ioBuffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
