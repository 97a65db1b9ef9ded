/*
 * Holds a record of ten string fields, including a target link, text, an image and a flag, as a
 * mutable bean. Every getter returns its field and every setter stores its argument, with no
 * validation.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class LQZanEntity implements Serializable {
	private String createTime;
	/**
	 * Flag kept as text, so callers must compare against the exact strings their source uses.
	 */
	private String isDelete;
	private String userPhoto;
	private String nickname;
	/**
	 * Links to another record only by a string id; no lookup or existence check happens here.
	 */
	private String weiboId;
	private String content;
	private String image;
	private String atUserName;
	/**
	 * targetType and weiboId are set independently, so nothing ties the type to the kind of id
	 * stored.
	 */
	private String targetType;
	/**
	 * zanId is a separate string from weiboId, and either may be null when read.
	 */
	private String zanId;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getZanId() {
		return zanId;
	}

	public void setZanId(String zanId) {
		this.zanId = zanId;
	}
}
