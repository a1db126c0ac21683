/*
 * Holds one programme: id, display name, a validity window given by start and end times, content
 * type, tags, parent and child content references, and poster and video resources.
 * StarPlayerActivity builds each list row from getName and getDateStart. List setters store the
 * given list itself, and toString prints every field.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

/**
 * 节目
 * 
 *
 */

public class PresentContents {

	private Integer id; // ID
	private String name; // 显示名称
	/**
	 * Read by StarPlayerActivity as milliseconds since the epoch and unboxed there, so it must be
	 * set for any programme shown in that list.
	 */
	private Long dateStart; // 有效起始时间
	private Long dateEnd; // 有效截至时间
	private String contentType; // 节目内容类型
	/**
	 * Tags and the parent and child references are plain strings, not nested objects.
	 */
	private List<String> tags; // 标签
	private List<String> parentsContents; // 父内容
	private List<String> childrenContents; // 子内容
	private List<AtomPosterResources> atomPosterResources; // 海报资源
	private List<AtomVideoResources> atomVideoResources; // 视频资源

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getDateStart() {
		return dateStart;
	}

	public Long getDateEnd() {
		return dateEnd;
	}

	public String getContentType() {
		return contentType;
	}

	public List<String> getTags() {
		return tags;
	}

	public List<String> getParentsContents() {
		return parentsContents;
	}

	public List<String> getChildrenContents() {
		return childrenContents;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDateStart(Long dateStart) {
		this.dateStart = dateStart;
	}

	public void setDateEnd(Long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setParentsContents(List<String> parentsContents) {
		this.parentsContents = parentsContents;
	}

	public void setChildrenContents(List<String> childrenContents) {
		this.childrenContents = childrenContents;
	}

	public List<AtomPosterResources> getAtomPosterResources() {
		return atomPosterResources;
	}

	public List<AtomVideoResources> getAtomVideoResources() {
		return atomVideoResources;
	}

	public void setAtomPosterResources(
			List<AtomPosterResources> atomPosterResources) {
		this.atomPosterResources = atomPosterResources;
	}

	public void setAtomVideoResources(
			List<AtomVideoResources> atomVideoResources) {
		this.atomVideoResources = atomVideoResources;
	}

	/**
	 * Poster entries expand through AtomPosterResources' toString, while video entries print in
	 * Object's default form because AtomVideoResources has no override.
	 */
	@Override
	public String toString() {
		return "PresentContents [id=" + id + ", name=" + name + ", dateStart="
				+ dateStart + ", dateEnd=" + dateEnd + ", contentType="
				+ contentType + ", tags=" + tags + ", parentsContents="
				+ parentsContents + ", childrenContents=" + childrenContents
				+ ", atomPosterResources=" + atomPosterResources
				+ ", atomVideoResources=" + atomVideoResources + "]";
	}

}
