/*
 * Holds one member entry as six strings with plain getters and setters and no checks.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MemberEntity implements Serializable {
	/**
	 * id and memberId are separate fields, and nothing copies one into the other.
	 */
	private String id;
	private String name;
	/**
	 * tel and phone are independent, so a caller may find only one of them filled.
	 */
	private String tel;
	private String relation;
	private String memberId;
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
