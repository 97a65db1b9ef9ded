/*
 * Holds a telephone, a password and a type as plain strings with getters and setters; the password
 * is kept as given, and serializing the object writes it out with the other fields.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class FromSystemUserEntity implements Serializable {
	private String tel;
	private String password;
	private String type;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
