/*
 * Holds one community record with its id, name, property image, and the id and name of its street,
 * using underscore field names; the street id and street name are set separately, so nothing keeps
 * them consistent.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class CommunityEntity implements Serializable {
	private String street_id;
	private String id;
	private String property_image;
	private String street_name;
	private String name;

	public String getStreet_id() {
		return street_id;
	}

	public void setStreet_id(String street_id) {
		this.street_id = street_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProperty_image() {
		return property_image;
	}

	public void setProperty_image(String property_image) {
		this.property_image = property_image;
	}

	public String getStreet_name() {
		return street_name;
	}

	public void setStreet_name(String street_name) {
		this.street_name = street_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
