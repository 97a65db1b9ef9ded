package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class AccountBindEntity implements Serializable {
	private String wechat;
	private String wechat_token;
	private String union_id;
	private String qq;
	private String qq_token;
	private String user_tel;
	private String qq_name;
	private String wechat_name;

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getWechat_token() {
		return wechat_token;
	}

	public void setWechat_token(String wechat_token) {
		this.wechat_token = wechat_token;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq_token() {
		return qq_token;
	}

	public void setQq_token(String qq_token) {
		this.qq_token = qq_token;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getQq_name() {
		return qq_name;
	}

	public void setQq_name(String qq_name) {
		this.qq_name = qq_name;
	}

	public String getWechat_name() {
		return wechat_name;
	}

	public void setWechat_name(String wechat_name) {
		this.wechat_name = wechat_name;
	}
}
