/*
 * Plain holder for one video resource: id, creation time, resource address, three play addresses
 * and the bit rate, with only getters and setters.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 节目视频资源
 * 
 * 
 */
public class AtomVideoResources {

	private Integer id; // ID
	private Long createDate; // 创建时间
	private String resourceURL; // 资源URL
	private String playURL; // 播放URL
	private String shiftPlayURL; // 短视频URL
	private String backPlayURL; // 回看URL
	/**
	 * Boxed Integer, so it reads as null when the response left it out.
	 */
	private Integer videorate; // 码率

	/**
	 * No toString override, so printing one of these shows Object's default class-and-hash form.
	 */
	public Integer getId() {
		return id;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public String getResourceURL() {
		return resourceURL;
	}

	public String getPlayURL() {
		return playURL;
	}

	public String getShiftPlayURL() {
		return shiftPlayURL;
	}

	public String getBackPlayURL() {
		return backPlayURL;
	}

	public Integer getVideorate() {
		return videorate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public void setShiftPlayURL(String shiftPlayURL) {
		this.shiftPlayURL = shiftPlayURL;
	}

	public void setBackPlayURL(String backPlayURL) {
		this.backPlayURL = backPlayURL;
	}

	public void setVideorate(Integer videorate) {
		this.videorate = videorate;
	}

}
