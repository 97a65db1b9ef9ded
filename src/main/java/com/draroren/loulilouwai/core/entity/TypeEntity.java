/*
 * Describes a type entry with an id, name, type name and code, image, URL and a remote field, all
 * Strings.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class TypeEntity implements Serializable {
	private String id;
	private String name;
	private String typeName;
	private String typeCode;
	private String image;
	private String url;
	/**
	 * Kept as a String, not a boolean, so callers compare its text themselves. It is null until
	 * set.
	 */
	private String isRemote;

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsRemote() {
		return isRemote;
	}

	public void setIsRemote(String isRemote) {
		this.isRemote = isRemote;
	}

	/**
	 * Returns the same field as getName. It has no get prefix, so JavaBean introspection does not
	 * treat it as a property.
	 */
	public String name() {
		return name;
	}
}
