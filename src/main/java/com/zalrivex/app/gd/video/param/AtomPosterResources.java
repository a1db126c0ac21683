/*
 * Holds one poster image resource: id, name, creation time, link and the two resolutions, with
 * getters, setters and a toString that prints every field.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 节目海报资源
 * 
 *
 */
public class AtomPosterResources{
	
	private Integer id; // ID
	private String name; // 名称
	private Long createDate; // 创建时间
	private String resourceURL; // 链接URL
	/**
	 * Both resolutions are kept as strings rather than numbers, and no format is checked here, so
	 * callers parse them as needed.
	 */
	private String horizontalResolution; // 横向分辨率
	private String verticalResolution; //垂直分辨率
	
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getResourceURL() {
		return resourceURL;
	}
	public String getHorizontalResolution() {
		return horizontalResolution;
	}
	public String getVerticalResolution() {
		return verticalResolution;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}
	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}
	public void setHorizontalResolution(String horizontalResolution) {
		this.horizontalResolution = horizontalResolution;
	}
	public void setVerticalResolution(String verticalResolution) {
		this.verticalResolution = verticalResolution;
	}
	
	/**
	 * Lists all six fields; a list that holds these objects, such as in PresentContents, expands
	 * each entry through this text.
	 */
	@Override
	public String toString() {
		return "AtomPosterResources [id=" + id + ", name=" + name
				+ ", createDate=" + createDate + ", resourceURL=" + resourceURL
				+ ", horizontalResolution=" + horizontalResolution
				+ ", verticalResolution=" + verticalResolution + "]";
	}
}
