/*
 * Holds two strings, headimgurl and unionid, behind plain accessors with no checks; each is null
 * until its setter runs.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class WxGetUserInfoEntity implements Serializable {
	private String headimgurl;
	private String unionid;

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
