/*
 * Cuts the accumulated TCP byte stream into packets framed by a fixed two-byte header followed by
 * a length field. It peeks at the first four bytes without consuming them. When the header or
 * length is invalid, it discards everything buffered. When the packet is incomplete, it waits for
 * more data. Otherwise it passes the complete packet on as a byte array, header included.
 * CumulativeProtocolDecoder keeps unconsumed bytes between reads and calls doDecode again for as
 * long as it returns true.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 解码器
 */
public class MessageDecoder extends CumulativeProtocolDecoder {

    private static final String logTag = MessageDecoder.class.getSimpleName();

    /**
     * Reused for each decoded packet's log line, so it is cleared before every use.
     */
    private StringBuffer hexBuilder = new StringBuffer();
    /**
     * 从in中解析一个完整的数据包写入out.
     * 数据不够时返回false,等待后续数据;
     * 解析出一个数据包(或丢弃包头错误的数据)后返回true,继续解码剩余数据.
     */
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
                               ProtocolDecoderOutput out) throws Exception {
        // 获得未解码的数据包长度
        int actualLen = in.remaining();
        // A buffer holding exactly the four header bytes also waits here, even if its length field
        // says 4.
        if (actualLen <= 4) {
            LogUtil.e(logTag, "doDecode() - 接收到的数据长度小于等于4,actualLen:" + actualLen);
            // 等待后续数据
            return false;
        }
        byte[] head = new byte[4];
        /*** mark()：标记数据未处理 ***/
        in.mark();
        in.get(head);
        in.reset(); // reset操作必须在mark()之后才有效
        String hd = StringUtil.bytesToHexString(head, 0, 2);
        LogUtil.d(logTag, "doDecode()-hd:" + hd + ",actualLen:" + actualLen);
        // 包头固定为0x6864
        if (!"6864".equals(hd)) {
            byte[] errorData = new byte[actualLen];
            in.get(errorData);
            LogUtil.e(logTag, "doDecode()-head is wrong[" + hd + "]," +
                    StringUtil.bytesToHexString(errorData));
            return true;
        }
        // len counts the whole packet including the four header bytes, as the copy below shows, so
        // a value below 4 cannot describe a packet.
        int len = StringUtil.byte2Int(head, 2);
        if (len < head.length) {
            byte[] errorData = new byte[actualLen];
            in.get(errorData);
            LogUtil.e(logTag, "doDecode()-length is wrong[" + len + "]," +
                    StringUtil.bytesToHexString(errorData));
            return true;
        }
        // E.g. len 20 with 12 bytes buffered: nothing is consumed, and decoding resumes when more
        // bytes arrive.
        if (len > actualLen) {
            LogUtil.w(logTag, "doDecode()-length is wrong." + "数据的总长度Len[" + len
                    + "]，实际接收到的长度actualLen：" + actualLen);
            return false;
        }
        byte[] resultBuf = new byte[len];
        in.get(resultBuf);
        out.write(resultBuf);
        hexBuilder.setLength(0);
        for (int i = 0, l = resultBuf.length; i < l; i++) {
            String separator = ",";
            if (i == (l - 1)) {
                separator = "";
            }
            hexBuilder.append(Integer.toHexString(resultBuf[i]&0xFF) + separator);
        }
        String srcIp = ((InetSocketAddress) session.getRemoteAddress()).getAddress()
                .getHostAddress();
        LogUtil.i(logTag, "doDecode()-接收到IP:" + srcIp + "的数据：" + hexBuilder.toString());
        // E.g. 30 bytes buffered with len 20 leaves 10, so true requests another pass; an exactly
        // used-up buffer returns false.
        return in.remaining() > 0;
    }

}
