/*
 * Request holder that bundles the user number and type, a terminal type, a list of QueryData items
 * and a UserBehaviorLog entry, with getters and setters only.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class QueryDataRequest {
	private String userNumber;
	private String userType;
	private String terminalType; // 终端类型
	/**
	 * The setter stores the caller's list itself rather than a copy, so later changes to that list
	 * show in the request.
	 */
	private List<QueryData> queryDatas;
	/**
	 * The field is named userActionInfo but typed UserBehaviorLog; its accessors use the field's
	 * name.
	 */
	private UserBehaviorLog userActionInfo; // 用户行为日志信息
	

	public String getUserNumber() {
		return userNumber;
	}

	public String getUserType() {
		return userType;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public List<QueryData> getQueryDatas() {
		return queryDatas;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setQueryDatas(List<QueryData> queryDatas) {
		this.queryDatas = queryDatas;
	}

	public UserBehaviorLog getUserActionInfo() {
		return userActionInfo;
	}

	public void setUserActionInfo(UserBehaviorLog userActionInfo) {
		this.userActionInfo = userActionInfo;
	}

	
}
