/*
 * Holds one complaint type option with an id and a name, plus a selected flag kept as a string
 * rather than a boolean, so callers compare its text.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class ComplainTypeEntity implements Serializable {
	private String selected;
	private String id;
	private String name;

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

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
}
