/*
 * Holds a record of 24 string fields: links to other records, the details of a reply target, text,
 * counts and flags. Each accessor stores or returns its value unchanged. Nothing here checks that
 * the links agree or that any field is set, and nothing parses counts or flags, so their meaning
 * is left to the code that fills and reads them.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class LQPlEntity implements Serializable {
	/**
	 * weiboId, topicId and postId are separate link fields. Nothing requires that a particular one
	 * is filled or that they point to the same record.
	 */
	private String weiboId;
	/**
	 * commentId and parentId are independent strings, and no check stops parentId from equalling
	 * commentId.
	 */
	private String commentId;
	/**
	 * isDelete and isTo are flags kept as strings, so tests must match the exact values the source
	 * provides.
	 */
	private String isDelete;
	private String isTo;
	private String createTime;
	/**
	 * toUserId and toUserName are set separately, and nothing keeps them describing the same user.
	 */
	private String toUserId;
	private String toUserName;
	private String plUid;
	/**
	 * plUserPhoto and avatar, and plNickName and userName, are parallel fields that are never
	 * copied into each other.
	 */
	private String plUserPhoto;
	private String plNickName;
	/**
	 * hfContent, ytContent and content are independent texts; setting one leaves the others
	 * untouched.
	 */
	private String hfContent;
	private String ytContent;
	private String ytImage;
	private String ytUserName;
	private String status;
	private String content;
	private String avatar;
	private String userName;
	private String replyTo;
	/**
	 * replyCount and likeCount are strings, so "3" must be parsed before adding, and a null or
	 * non-numeric value is kept as given.
	 */
	private String replyCount;
	private String topicId;
	private String likeCount;
	private String parentId;
	private String postId;

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsTo() {
		return isTo;
	}

	public void setIsTo(String isTo) {
		this.isTo = isTo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getPlUid() {
		return plUid;
	}

	public void setPlUid(String plUid) {
		this.plUid = plUid;
	}

	public String getPlUserPhoto() {
		return plUserPhoto;
	}

	public void setPlUserPhoto(String plUserPhoto) {
		this.plUserPhoto = plUserPhoto;
	}

	public String getPlNickName() {
		return plNickName;
	}

	public void setPlNickName(String plNickName) {
		this.plNickName = plNickName;
	}

	public String getHfContent() {
		return hfContent;
	}

	public void setHfContent(String hfContent) {
		this.hfContent = hfContent;
	}

	public String getYtContent() {
		return ytContent;
	}

	public void setYtContent(String ytContent) {
		this.ytContent = ytContent;
	}

	public String getYtImage() {
		return ytImage;
	}

	public void setYtImage(String ytImage) {
		this.ytImage = ytImage;
	}

	public String getYtUserName() {
		return ytUserName;
	}

	public void setYtUserName(String ytUserName) {
		this.ytUserName = ytUserName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
}
