/*
 * Holds one comment with its id, the commenter's real name, the text and its creation time, all
 * strings stored as given; createTime is not parsed, so any ordering by it depends on the string
 * format.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {
	private String id;
	private String userRealName;
	private String comment;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
