/*
 * Describes one item to query: data type, data id, version code and paging by start, page count
 * and page size, held in boxed fields with getters and setters only.
 */
package com.zalrivex.app.gd.video.param;

public class QueryData {
	private String dataType;
	/**
	 * Boxed Long id, so it stays null unless set.
	 */
	private Long dataId;
	/**
	 * The version code is text, compared or sent as given, with no numeric parsing here.
	 */
	private String versionCode;
	/**
	 * The paging fields have no range check, so any Integer, including null, is stored as passed.
	 */
	private Integer pageStart;
	private Integer pageNumbers;
	private Integer sizeOfEachPage;

	public String getDataType() {
		return dataType;
	}

	public Long getDataId() {
		return dataId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public Integer getPageStart() {
		return pageStart;
	}

	public Integer getPageNumbers() {
		return pageNumbers;
	}

	public Integer getSizeOfEachPage() {
		return sizeOfEachPage;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setPageStart(Integer pageStart) {
		this.pageStart = pageStart;
	}

	public void setPageNumbers(Integer pageNumbers) {
		this.pageNumbers = pageNumbers;
	}

	public void setSizeOfEachPage(Integer sizeOfEachPage) {
		this.sizeOfEachPage = sizeOfEachPage;
	}

}
