package com.zenlavex.homemate.data;

/**
 * 邀请类型
 */
public class InviteType {
	
	/**
	 * 接受
	 */
	public static final int ACCEPT = 0;
	
	/**
	 * 拒绝
	 */
	public static final int REFUS = 1;
}
