/*
 * Serializable bean for a notice with id, title, content, publisher, nickname, logo and two time
 * strings. Every accessor stores or returns its field unchanged, with no checks.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class LQNoticeEntity implements Serializable {
	private String id;
	private String title;
	/**
	 * createTime and publishTime are separate strings with no enforced format or order, and
	 * neither is derived from the other.
	 */
	private String createTime;
	/**
	 * nickname and publisher are independent fields, so a caller may find either one filled while
	 * the other is null.
	 */
	private String nickname;
	/**
	 * Held as a plain string, and its format is whatever the caller stored.
	 */
	private String logo;
	private String content;
	private String publisher;
	private String publishTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
