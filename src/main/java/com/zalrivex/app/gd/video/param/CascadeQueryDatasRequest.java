/*
 * Request holder for a category tree query, carrying the user number, the user type and one
 * ParentData that selects the node and its paging.
 */
package com.zalrivex.app.gd.video.param;

public class CascadeQueryDatasRequest {
	private String userNumber; // 用户号码
	private String userType; // 用户类型
	/**
	 * A single ParentData per request, stored as the reference passed in.
	 */
	private ParentData parentData; // 父数据
	public String getUserNumber() {
		return userNumber;
	}
	public String getUserType() {
		return userType;
	}

	public ParentData getParentData() {
		return parentData;
	}
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setParentData(ParentData parentData) {
		this.parentData = parentData;
	}

}
