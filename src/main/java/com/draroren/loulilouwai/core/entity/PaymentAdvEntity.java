/*
 * Groups an id, name and image string with a list of ViewFlowEntity items. Every value is held by
 * reference and starts as null.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;

public class PaymentAdvEntity {
	private String id,name,image;
	/**
	 * The setter keeps the caller's list without copying it, so changes made to it later are
	 * visible through getAdv.
	 */
	private List<ViewFlowEntity> adv;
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public List<ViewFlowEntity> getAdv() {
		return adv;
	}
	public void setAdv(List<ViewFlowEntity> adv) {
		this.adv = adv;
	}
}
