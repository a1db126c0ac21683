/*
 * Selects a parent node for a query by id, name and data type, and adds paging through a start, a
 * page count and a page size; only getters and setters.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 父数据
 * 
 *
 */
public class ParentData {
	/**
	 * Boxed Long, so a node id must be set explicitly or it stays null.
	 */
	private Long parentID; // 父ID
	private String parentName; // 父名称
	private String dataType; // 数据类型
	/**
	 * The paging fields are boxed Integers with no range check, so null, zero or negative values
	 * pass through unchanged.
	 */
	private Integer pageStart; // 起始分页
	private Integer pageNumbers;
	private Integer sizeOfEachPage; // 每页显示条数

	public Long getParentID() {
		return parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public String getDataType() {
		return dataType;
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

	public void setParentID(Long parentID) {
		this.parentID = parentID;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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
