package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityReviewEntity implements Serializable {
	private String count;
	private String totalScore;
	private String id;
	private String activityId;
	private String content;
	private String createTime;
	private String score;
	private String userRealName;
	private String avatar;
	private List<String> pic;
	private List<ActivityReviewEntity> commentList;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public List<ActivityReviewEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<ActivityReviewEntity> commentList) {
		this.commentList = commentList;
	}
}
