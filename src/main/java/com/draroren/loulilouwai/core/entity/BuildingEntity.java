package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class BuildingEntity implements Serializable {
	private String building_id;
	private String building_name;
	private boolean isckeck;
	private String buildingName;
	private String unitName;
	private boolean selected;

	public String getBuilding_id() {
		return building_id;
	}

	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public boolean getIsckeck() {
		return isckeck;
	}

	public void setIsckeck(boolean isckeck) {
		this.isckeck = isckeck;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
