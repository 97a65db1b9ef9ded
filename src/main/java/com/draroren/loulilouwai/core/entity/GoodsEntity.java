/*
 * Holds one goods option as a name and an id, both strings stored as given.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {
	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
