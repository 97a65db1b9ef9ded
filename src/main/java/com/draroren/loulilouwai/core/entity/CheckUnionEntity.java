/*
 * Pairs a user telephone string with a type string as a serializable bean, keeping underscore
 * field names and validating neither value.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CheckUnionEntity implements Serializable {
	private String user_tel;
	private String type;

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
