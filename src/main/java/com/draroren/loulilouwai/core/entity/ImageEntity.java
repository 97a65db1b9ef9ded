/*
 * Wraps a single image list. setImageList keeps a null or ArrayList argument as the same object
 * and copies any other List into a new ArrayList.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

public class ImageEntity implements Serializable {
	private ArrayList<String> imageList;

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(List imageList) {
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}
}
