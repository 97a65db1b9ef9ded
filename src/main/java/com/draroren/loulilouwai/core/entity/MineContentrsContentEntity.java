/*
 * Holds one record as 19 string fields in two sets: fields prefixed with complain, and unprefixed
 * id, summary, typeName, createTime and status. Nothing links the two sets, so a caller may find
 * either filled while the other is null. Each accessor stores or returns its value unchanged, with
 * no checks on times or states.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineContentrsContentEntity implements Serializable {
	/**
	 * complainId and id are independent, and nothing copies one into the other.
	 */
	private String complainId;
	/**
	 * staffTel and staffName are set separately and are not checked against each other.
	 */
	private String staffTel;
	/**
	 * complainStatus and status are separate strings with no allowed values defined here.
	 */
	private String complainStatus;
	private String complainTypeName;
	/**
	 * The four complain time strings, covering creation, sending, resolution and comment, have no
	 * enforced format or order, so a resolve time earlier than the create time is accepted.
	 */
	private String complainCreateTime;
	private String complainResolveTime;
	private String staffName;
	private String complainSummary;
	private String complainCommentTime;
	/**
	 * complainPeopleName and complainPeopleTel are independent, and either may be null.
	 */
	private String complainPeopleName;
	private String complainPeopleTel;
	/**
	 * Flag held as text, so comparisons must match the exact string the source supplies.
	 */
	private String isSatisfied;
	private String complainSendTime;
	/**
	 * complainComment and complainCommentTime are set separately, so a time can exist without a
	 * comment or the reverse.
	 */
	private String complainComment;
	private String id;
	/**
	 * summary and complainSummary are separate texts; setting one leaves the other unchanged.
	 */
	private String summary;
	private String typeName;
	private String createTime;
	private String status;

	public String getComplainId() {
		return complainId;
	}

	public void setComplainId(String complainId) {
		this.complainId = complainId;
	}

	public String getStaffTel() {
		return staffTel;
	}

	public void setStaffTel(String staffTel) {
		this.staffTel = staffTel;
	}

	public String getComplainStatus() {
		return complainStatus;
	}

	public void setComplainStatus(String complainStatus) {
		this.complainStatus = complainStatus;
	}

	public String getComplainTypeName() {
		return complainTypeName;
	}

	public void setComplainTypeName(String complainTypeName) {
		this.complainTypeName = complainTypeName;
	}

	public String getComplainCreateTime() {
		return complainCreateTime;
	}

	public void setComplainCreateTime(String complainCreateTime) {
		this.complainCreateTime = complainCreateTime;
	}

	public String getComplainResolveTime() {
		return complainResolveTime;
	}

	public void setComplainResolveTime(String complainResolveTime) {
		this.complainResolveTime = complainResolveTime;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getComplainSummary() {
		return complainSummary;
	}

	public void setComplainSummary(String complainSummary) {
		this.complainSummary = complainSummary;
	}

	public String getComplainCommentTime() {
		return complainCommentTime;
	}

	public void setComplainCommentTime(String complainCommentTime) {
		this.complainCommentTime = complainCommentTime;
	}

	public String getComplainPeopleName() {
		return complainPeopleName;
	}

	public void setComplainPeopleName(String complainPeopleName) {
		this.complainPeopleName = complainPeopleName;
	}

	public String getComplainPeopleTel() {
		return complainPeopleTel;
	}

	public void setComplainPeopleTel(String complainPeopleTel) {
		this.complainPeopleTel = complainPeopleTel;
	}

	public String getIsSatisfied() {
		return isSatisfied;
	}

	public void setIsSatisfied(String isSatisfied) {
		this.isSatisfied = isSatisfied;
	}

	public String getComplainSendTime() {
		return complainSendTime;
	}

	public void setComplainSendTime(String complainSendTime) {
		this.complainSendTime = complainSendTime;
	}

	public String getComplainComment() {
		return complainComment;
	}

	public void setComplainComment(String complainComment) {
		this.complainComment = complainComment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
