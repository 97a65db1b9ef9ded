/*
 * Holds one notice's id, title, comment text, creation time and read status, all as strings stored
 * and returned unchanged. The read status is text rather than a boolean, so marking a notice read
 * means setting whatever string the callers agree on; this class neither parses nor defaults it,
 * and an unset value reads as null.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class NoticeEntity implements Serializable {
	private String noticeId;
	private String noticeTitle;
	private String noticeComment;
	private String noticeCreateTime;
	private String noticeReadStatus;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeComment() {
		return noticeComment;
	}

	public void setNoticeComment(String noticeComment) {
		this.noticeComment = noticeComment;
	}

	public String getNoticeCreateTime() {
		return noticeCreateTime;
	}

	public void setNoticeCreateTime(String noticeCreateTime) {
		this.noticeCreateTime = noticeCreateTime;
	}

	public String getNoticeReadStatus() {
		return noticeReadStatus;
	}

	public void setNoticeReadStatus(String noticeReadStatus) {
		this.noticeReadStatus = noticeReadStatus;
	}
}
