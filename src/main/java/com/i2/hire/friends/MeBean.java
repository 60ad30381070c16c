/*
 * Holds a user's profile values as public string fields, most of them paired with a getter and
 * setter.
 */
package com.i2.hire.friends;

public class MeBean {
	public String userId;
	public String presentLand;
	public String imageUrl;
	/**
	 * successeds and message have no getter or setter, so code reaches them only through the
	 * public fields.
	 */
	public String successed;
	public String successeds;
	public String homeTown;
	public String imageUrls;
	public String message;
	public String userName;
	public String signature;
	/**
	 * Package-private, unlike most getters, so only classes in this package can call it, though
	 * the field itself is public.
	 */
	String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Package-private as well, like getUserId.
	 */
	String getPresentLand() {
		return presentLand;
	}
	public void setPresentLand(String presentLand) {
		this.presentLand = presentLand;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSuccessed() {
		return successed;
	}
	public void setSuccessed(String successed) {
		this.successed = successed;
	}
	public String getHomeTown() {
		return homeTown;
	}
	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}
	public String getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
