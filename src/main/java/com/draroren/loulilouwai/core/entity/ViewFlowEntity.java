/*
 * Describes one item with an image, title, summary, links and a target, all as Strings with plain
 * accessors. The image URL lives in one field, imgUrl, under two names. getImgUrl/setImgUrl and
 * getImageUrl/setImageUrl read and write that same field, so the last setter called wins.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ViewFlowEntity implements Serializable {
	/**
	 * Stored as a String, and nothing here compares it against the clock.
	 */
	private String cacheTime;
	/**
	 * Backs both accessor pairs. For example, setImageUrl("b") after setImgUrl("a") makes
	 * getImgUrl return "b".
	 */
	private String imgUrl;
	private String id;
	private String title;
	private String summary;
	private String shareUrl;
	/**
	 * url, shareUrl and link are three separate fields, and nothing here picks between them.
	 */
	private String url;
	private String imageType;
	private String type;
	private String specialSign;
	private String link;
	/**
	 * A String, not a boolean, so callers compare its value as text.
	 */
	private String isLinks;
	private String linkType;
	private String targetId;
	private String content;

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSpecialSign() {
		return specialSign;
	}

	public void setSpecialSign(String specialSign) {
		this.specialSign = specialSign;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIsLinks() {
		return isLinks;
	}

	public void setIsLinks(String isLinks) {
		this.isLinks = isLinks;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	/**
	 * Writes imgUrl, the same field setImgUrl writes.
	 */
	public void setImageUrl(String imageUrl) {
		this.imgUrl = imageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
