package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class AnnouncementEntity implements Serializable {
	private String announcementId;
	private String announcementTitle;
	private String announcementComment;
	private String announcementCreateTime;
	private String announcementReadStatus;

	public String getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(String announcementId) {
		this.announcementId = announcementId;
	}

	public String getAnnouncementTitle() {
		return announcementTitle;
	}

	public void setAnnouncementTitle(String announcementTitle) {
		this.announcementTitle = announcementTitle;
	}

	public String getAnnouncementComment() {
		return announcementComment;
	}

	public void setAnnouncementComment(String announcementComment) {
		this.announcementComment = announcementComment;
	}

	public String getAnnouncementCreateTime() {
		return announcementCreateTime;
	}

	public void setAnnouncementCreateTime(String announcementCreateTime) {
		this.announcementCreateTime = announcementCreateTime;
	}

	public String getAnnouncementReadStatus() {
		return announcementReadStatus;
	}

	public void setAnnouncementReadStatus(String announcementReadStatus) {
		this.announcementReadStatus = announcementReadStatus;
	}
}
