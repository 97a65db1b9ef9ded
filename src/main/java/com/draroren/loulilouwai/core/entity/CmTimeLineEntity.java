/*
 * Holds one timeline entry as string properties plus a nested sender-info object. Two accessor
 * pairs are aliases over other fields: text reads and writes title, and isCurrent reads and writes
 * status, so a change made under either name is seen under the other. status and state are
 * separate fields despite their similar names, and only status has an alias.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CmTimeLineEntity implements Serializable {
	/**
	 * Stored by reference; serializing this entry also serializes it, which fails unless that
	 * object's class is serializable.
	 */
	private SendUserInfoEntity sendUserInfo;
	private String name;
	private String status;
	private String time;
	private String operator;
	private String type;
	private String id;
	private String summary;
	private String sender;
	private String title;
	private String state;
	private String index;
	private String deliverer;

	public SendUserInfoEntity getSendUserInfo() {
		return sendUserInfo;
	}

	public void setSendUserInfo(SendUserInfoEntity sendUserInfo) {
		this.sendUserInfo = sendUserInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/** A step's text is its title, as the timelines set it. */
	public String getText() {
		return title;
	}

	public void setText(String text) {
		// Overwrites title, so whichever of setText and setTitle runs last wins.
		this.title = text;
	}

	/** "1" for the current step: the status the quick call's timeline sets. */
	public String getIsCurrent() {
		return status;
	}

	public void setIsCurrent(String isCurrent) {
		// Overwrites status, so setStatus and setIsCurrent replace each other's value; e.g.
		// setStatus("2") followed by setIsCurrent("1") leaves getStatus returning "1".
		this.status = isCurrent;
	}

	public String getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(String deliverer) {
		this.deliverer = deliverer;
	}
}
