/*
 * Supplies MINA's codec filter with a decoder that cuts the incoming TCP stream into whole packets
 * and an encoder that writes byte arrays out; each call returns a new instance.
 */
package com.zenlavex.homemate.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 编解码器
 */
public class CodecFactory implements ProtocolCodecFactory {

	@Override
	public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
		// Decoder 解码器，用于将读入的字节流解码为消息对象
		return new MessageDecoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
		// Encoder 编码器，用于将消息对象编码为可发送的字节流
		return new MessageEncoder();
	}

}
