/*
 * Serializable holder for an id string and a city name string, with getters, setters and a
 * toString that prints both fields in brackets.
 */
package com.draroren.loulilouwai.ui.widget;

import java.io.Serializable;

public class Cityinfo implements Serializable {
	
	private String id;
	private String city_name;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}


	
   @Override
	public String toString() {
		return "Cityinfo [id=" + id + ", city_name=" + city_name + "]";
	}


	
}
