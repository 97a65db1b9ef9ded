/*
 * Carries one repair request's values as plain strings, covering its content, type and state, the
 * comment, appointment, dispatch and finish times, the people and staff involved, and its fee
 * flags, plus a list of image strings. Every value is stored and returned exactly as set, with no
 * parsing, so times and flags such as isSatisfied, isFree and isPay stay text and callers do any
 * comparing. Each getter returns its field itself and each setter replaces it; only the image-list
 * setter does more than assign. The list field is typed as ArrayList, which is itself
 * Serializable.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;
import java.io.Serializable;
import java.util.ArrayList;

public class MineRepairsContentEntity implements Serializable {
	private String repairsID;
	private String repairsContent;
	private String repairTypeName;
	private String repairsTime;
	private String repairsState;
	private String repairsImageURL;
	private String repairCommentTime;
	private String isSatisfied;
	/**
	 * Holds the very object given to setImageList when that was already an ArrayList or null, and
	 * getImageList hands out this same object, so an edit through either reference shows in both.
	 */
	private ArrayList<String> imageList;
	private String repairComment;
	private String repairAppoTime;
	private String repairSendTime;
	private String repairPeopleName;
	private String repairFinishTime;
	private String repairtPeopleTel;
	private String staffName;
	private String staffTel;
	private String feeName;
	private String isFree;
	private String isPay;
	private String expectFinishtime;

	public String getRepairsID() {
		return repairsID;
	}

	public void setRepairsID(String repairsID) {
		this.repairsID = repairsID;
	}

	public String getRepairsContent() {
		return repairsContent;
	}

	public void setRepairsContent(String repairsContent) {
		this.repairsContent = repairsContent;
	}

	public String getRepairTypeName() {
		return repairTypeName;
	}

	public void setRepairTypeName(String repairTypeName) {
		this.repairTypeName = repairTypeName;
	}

	public String getRepairsTime() {
		return repairsTime;
	}

	public void setRepairsTime(String repairsTime) {
		this.repairsTime = repairsTime;
	}

	public String getRepairsState() {
		return repairsState;
	}

	public void setRepairsState(String repairsState) {
		this.repairsState = repairsState;
	}

	public String getRepairsImageURL() {
		return repairsImageURL;
	}

	public void setRepairsImageURL(String repairsImageURL) {
		this.repairsImageURL = repairsImageURL;
	}

	public String getRepairCommentTime() {
		return repairCommentTime;
	}

	public void setRepairCommentTime(String repairCommentTime) {
		this.repairCommentTime = repairCommentTime;
	}

	public String getIsSatisfied() {
		return isSatisfied;
	}

	public void setIsSatisfied(String isSatisfied) {
		this.isSatisfied = isSatisfied;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	/**
	 * Takes a raw List, so any list type is accepted and nothing here checks that its elements are
	 * strings.
	 */
	public void setImageList(List imageList) {
		// Null or an ArrayList is kept as the same reference, and any other list is copied into a
		// new ArrayList. For example, a two-element LinkedList becomes a new two-element
		// ArrayList, and adding to that LinkedList afterwards leaves this entity's list at two
		// elements.
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}

	public String getRepairComment() {
		return repairComment;
	}

	public void setRepairComment(String repairComment) {
		this.repairComment = repairComment;
	}

	public String getRepairAppoTime() {
		return repairAppoTime;
	}

	public void setRepairAppoTime(String repairAppoTime) {
		this.repairAppoTime = repairAppoTime;
	}

	public String getRepairSendTime() {
		return repairSendTime;
	}

	public void setRepairSendTime(String repairSendTime) {
		this.repairSendTime = repairSendTime;
	}

	public String getRepairPeopleName() {
		return repairPeopleName;
	}

	public void setRepairPeopleName(String repairPeopleName) {
		this.repairPeopleName = repairPeopleName;
	}

	public String getRepairFinishTime() {
		return repairFinishTime;
	}

	public void setRepairFinishTime(String repairFinishTime) {
		this.repairFinishTime = repairFinishTime;
	}

	public String getRepairtPeopleTel() {
		return repairtPeopleTel;
	}

	public void setRepairtPeopleTel(String repairtPeopleTel) {
		this.repairtPeopleTel = repairtPeopleTel;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffTel() {
		return staffTel;
	}

	public void setStaffTel(String staffTel) {
		this.staffTel = staffTel;
	}

	public String getFeeName() {
		return feeName;
	}

	public void setFeeName(String feeName) {
		this.feeName = feeName;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getExpectFinishtime() {
		return expectFinishtime;
	}

	public void setExpectFinishtime(String expectFinishtime) {
		this.expectFinishtime = expectFinishtime;
	}
}
