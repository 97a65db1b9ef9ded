/*
 * Pairs a skill name with a description string. UserEntity keeps a list of these in its skills
 * field.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class SkillEntity implements Serializable {
	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
