package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class SendUserInfoEntity implements Serializable {
	private String name;
	private String tel;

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
}
