/*
 * Holds one group as bean properties: identity, display data, member and post counts, rules, a
 * default flag, the owner name, and two nested lists of hot posts and users. id and groupId, and
 * title and groupName, are separate fields that no setter links, so each pair must be filled on
 * its own. Counts and flags are strings, so callers parse or compare text. Both lists are stored
 * and returned by reference.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.List;

public class GroupEntity implements Serializable {
	private String id;
	private String title;
	/**
	 * isIn and isDefault are string flags; an unset one reads as null, not false.
	 */
	private String isIn;
	private String memberCount;
	private String postCount;
	/**
	 * Serializing a group also serializes every hot post and user in these lists, which fails
	 * unless their classes are serializable.
	 */
	private List<HotPostEntity> hotpostList;
	private String detail;
	private String groupRule;
	private String isDefault;
	private List<UserEntity> users;
	private String groupId;
	private String logo;
	private String groupName;
	private String groupCode;
	private String ownerName;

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

	public String getIsIn() {
		return isIn;
	}

	public void setIsIn(String isIn) {
		this.isIn = isIn;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public List<HotPostEntity> getHotpostList() {
		return hotpostList;
	}

	public void setHotpostList(List<HotPostEntity> hotpostList) {
		this.hotpostList = hotpostList;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getGroupRule() {
		return groupRule;
	}

	public void setGroupRule(String groupRule) {
		this.groupRule = groupRule;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public List<UserEntity> getUsers() {
		return users;
	}

	public void setUsers(List<UserEntity> users) {
		this.users = users;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
}
