/*
 * Describes a user from an outside sign-in, tagged by a type string. The constructors fill
 * different identities: the four-argument one sets userId and userName, and the three-argument one
 * sets unionId instead. The no-argument one leaves all five fields null for the setters to fill.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ThirdPartyUser implements Serializable {

	public ThirdPartyUser() {
	}

	/**
	 * Leaves unionId null, so getUnionId returns null after this constructor.
	 */
	public ThirdPartyUser(String userId, String headImage, String userName, String type) {
		this.userId = userId;
		this.headImage = headImage;
		this.userName = userName;
		this.type = type;
	}

	/** WeChat sign-in: the union id stands for the user. */
	public ThirdPartyUser(String unionId, String headImage, String type) {
		this.unionId = unionId;
		this.headImage = headImage;
		this.type = type;
	}
	private String unionId;
	private String type;
	private String userId;
	private String headImage;
	private String userName;

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
