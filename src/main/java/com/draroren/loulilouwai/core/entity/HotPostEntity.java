/*
 * Holds one post as a mutable bean in which every getter returns its field and every setter stores
 * its argument unchanged. There is no validation, default or derived value. Counts and flags are
 * kept as strings, so any numeric or boolean meaning is left to callers. Lists and the nested
 * user, address and from objects are held by reference, so changes made through a returned object
 * show up in this entity. Many fields overlap by name, such as id, postId and sourceId, or uid and
 * userId, but nothing here keeps them in step.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotPostEntity implements Serializable {
	/**
	 * Held by reference. When an instance is written with Java serialization, a non-null value
	 * here, in address or in from must itself be serializable, or the write fails with
	 * NotSerializableException.
	 */
	private UserEntity user;
	/**
	 * sourceId, id and postId are filled and read independently, so a caller must read whichever
	 * one its data source actually set.
	 */
	private String sourceId;
	private String id;
	/**
	 * Stored as text, so a value such as "12" must be parsed before arithmetic, and a null or
	 * non-numeric string is kept without complaint.
	 */
	private String supportCount;
	private String commentCount;
	/**
	 * Flag kept as a string with no accepted values defined here. Comparisons must match the exact
	 * strings the source supplies, and the same holds for isDelete and isSelf.
	 */
	private String supportSupported;
	private String type;
	private String createTime;
	private String content;
	private String repostNickname;
	private String repostContent;
	/**
	 * image and bigImage are String lists that are set separately. Nothing pairs their elements by
	 * index or keeps their sizes equal.
	 */
	private ArrayList<String> image;
	private String isDelete;
	private ArrayList<String> bigImage;
	private PositionEntity address;
	private String uid;
	private String sex;
	private GroupEntity from;
	private String isSelf;
	/**
	 * Raw List, so any element type is accepted. Readers must cast each element and get a
	 * ClassCastException if the contents differ from what they expect. imageList and commentList
	 * behave the same way.
	 */
	private List images;
	/**
	 * content and weiboContent are independent strings; setting one leaves the other as it was.
	 */
	private String weiboContent;
	private String userId;
	private List imageList;
	private String postId;
	private String author;
	private String districtName;
	private List commentList;
	private String emotion;
	private String group;

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getSupportSupported() {
		return supportSupported;
	}

	public void setSupportSupported(String supportSupported) {
		this.supportSupported = supportSupported;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRepostNickname() {
		return repostNickname;
	}

	public void setRepostNickname(String repostNickname) {
		this.repostNickname = repostNickname;
	}

	public String getRepostContent() {
		return repostContent;
	}

	public void setRepostContent(String repostContent) {
		this.repostContent = repostContent;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
	 * this post's images.
	 */
	public ArrayList<String> getImage() {
		return image;
	}

	public void setImage(ArrayList<String> image) {
		this.image = image;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public ArrayList<String> getBigImage() {
		return bigImage;
	}

	public void setBigImage(ArrayList<String> bigImage) {
		this.bigImage = bigImage;
	}

	public PositionEntity getAddress() {
		return address;
	}

	public void setAddress(PositionEntity address) {
		this.address = address;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public GroupEntity getFrom() {
		return from;
	}

	public void setFrom(GroupEntity from) {
		this.from = from;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public List getImages() {
		return images;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public String getWeiboContent() {
		return weiboContent;
	}

	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List getImageList() {
		return imageList;
	}

	public void setImageList(List imageList) {
		this.imageList = imageList;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public List getCommentList() {
		return commentList;
	}

	public void setCommentList(List commentList) {
		this.commentList = commentList;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
