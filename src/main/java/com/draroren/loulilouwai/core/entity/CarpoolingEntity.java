/*
 * Holds one carpool listing as plain bean properties: both route ends with their coordinates,
 * publisher contact, registration counts and limits, status, images, comments and pictures. Every
 * scalar value is kept as a String, and no setter validates or converts it, so counts and limits
 * reach callers as raw text. The images and imageList property names read and write one shared
 * field. Java serialization writes every field, including the lists, so list elements must also be
 * serializable for a write to succeed.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarpoolingEntity implements Serializable {
	private String id;
	private String publishName;
	private String image;
	private String startPlace;
	private String destination;
	private String createTime;
	private String regiNum;
	/**
	 * Backing store for both the images and imageList properties; it stays null until one of their
	 * setters runs with a list.
	 */
	private ArrayList<String> imageList;
	/**
	 * Coordinates of both ends are stored as text exactly as given; nothing here parses them or
	 * checks their range.
	 */
	private String startPlaceLat;
	private String startPlaceLng;
	private String destinationLat;
	private String destinationLng;
	private String publishTel;
	private String title;
	private String regiEndTime;
	/**
	 * The two limits are independent strings; no setter compares them with each other.
	 */
	private String upperLimit;
	private String lowerLimit;
	private String description;
	private String seeNumber;
	private String status;
	/**
	 * Raw List with no declared element type, so readers must cast each element themselves.
	 */
	private List commentList;
	private String shareNumber;
	private ArrayList pictures;
	private String isRegi;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRegiNum() {
		return regiNum;
	}

	public void setRegiNum(String regiNum) {
		this.regiNum = regiNum;
	}

	/**
	 * Alias of getImageList under the images property name; it returns the same list reference.
	 */
	public List getImages() {
		return imageList;
	}

	/**
	 * Routes through setImageList so both property names share one conversion rule.
	 */
	public void setImages(List images) {
		setImageList(images);
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(List imageList) {
		// A null or ArrayList argument is stored as that same reference, so later changes by the
		// caller show through; any other List is copied, e.g. a two-element LinkedList becomes a
		// new ArrayList with the same two entries in order. The cast is unchecked, so element
		// types are not verified here.
		this.imageList = imageList == null || imageList instanceof ArrayList ? (ArrayList<String>) imageList : new ArrayList<String>(imageList);
	}

	public String getStartPlaceLat() {
		return startPlaceLat;
	}

	public void setStartPlaceLat(String startPlaceLat) {
		this.startPlaceLat = startPlaceLat;
	}

	public String getStartPlaceLng() {
		return startPlaceLng;
	}

	public void setStartPlaceLng(String startPlaceLng) {
		this.startPlaceLng = startPlaceLng;
	}

	public String getDestinationLat() {
		return destinationLat;
	}

	public void setDestinationLat(String destinationLat) {
		this.destinationLat = destinationLat;
	}

	public String getDestinationLng() {
		return destinationLng;
	}

	public void setDestinationLng(String destinationLng) {
		this.destinationLng = destinationLng;
	}

	public String getPublishTel() {
		return publishTel;
	}

	public void setPublishTel(String publishTel) {
		this.publishTel = publishTel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRegiEndTime() {
		return regiEndTime;
	}

	public void setRegiEndTime(String regiEndTime) {
		this.regiEndTime = regiEndTime;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}

	public String getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(String lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSeeNumber() {
		return seeNumber;
	}

	public void setSeeNumber(String seeNumber) {
		this.seeNumber = seeNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List getCommentList() {
		return commentList;
	}

	public void setCommentList(List commentList) {
		this.commentList = commentList;
	}

	public String getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(String shareNumber) {
		this.shareNumber = shareNumber;
	}

	public ArrayList getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList pictures) {
		this.pictures = pictures;
	}

	public String getIsRegi() {
		return isRegi;
	}

	public void setIsRegi(String isRegi) {
		this.isRegi = isRegi;
	}
}
