/*
 * Holds one live channel record: display id and name, the onID, tsID and serviceID identifiers, a
 * multicast address, service groups, related content as strings, its programmes as
 * PresentContents, poster and video resources, charge status and channel number. Only getters and
 * setters change state, and each list setter stores the caller's list itself, so later edits by
 * the caller show through. toString walks every field.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

/**
 * 频道(直播)信息
 * 
 * 
 * 
 */

public class LiveContents {

	private Integer id; // ID
	private String name; // 显示名称
	/**
	 * The three identifiers are boxed Integers, so each is null when absent.
	 */
	private Integer onID; // Original Network ID：原始网络ID
	private Integer tsID; // Transport Stream ID：传输流ID
	private Integer serviceID; // 服务ID
	private String multicastURL; // 组播通道地址
	private List<Services> services; // 频道业务组
	/**
	 * contents and sumContent hold plain strings, while presentContents below holds full programme
	 * objects.
	 */
	private List<String> contents; // 内容:与该频道相关的节目
	private List<String> sumContent; // 频道汇总内容
	private List<PresentContents> presentContents; //子内容
	private List<AtomPosterResources> atomPosterResources; // 图片资源
	private List<AtomVideoResources> atomVideoResources; // 视频资源
	/**
	 * Kept as a string; no set of allowed values is checked here.
	 */
	private String chargeStatus;		//收费状态
	private Integer channelNumber; //频道号
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getOnID() {
		return onID;
	}

	public Integer getTsID() {
		return tsID;
	}

	public Integer getServiceID() {
		return serviceID;
	}

	public String getMulticastURL() {
		return multicastURL;
	}

	public List<Services> getServices() {
		return services;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this record.
	 */
	public List<PresentContents> getPresentContents() {
		return presentContents;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnID(Integer onID) {
		this.onID = onID;
	}

	public void setTsID(Integer tsID) {
		this.tsID = tsID;
	}

	public void setServiceID(Integer serviceID) {
		this.serviceID = serviceID;
	}

	public void setMulticastURL(String multicastURL) {
		this.multicastURL = multicastURL;
	}

	public void setServices(List<Services> services) {
		this.services = services;
	}

	public void setPresentContents(List<PresentContents> presentContents) {
		this.presentContents = presentContents;
	}

	public List<String> getContents() {
		return contents;
	}

	public List<String> getSumContent() {
		return sumContent;
	}

	public List<AtomPosterResources> getAtomPosterResources() {
		return atomPosterResources;
	}

	public List<AtomVideoResources> getAtomVideoResources() {
		return atomVideoResources;
	}

	public String getChargeStatus() {
		return chargeStatus;
	}

	public void setContents(List<String> contents) {
		this.contents = contents;
	}

	public void setSumContent(List<String> sumContent) {
		this.sumContent = sumContent;
	}

	public void setAtomPosterResources(
			List<AtomPosterResources> atomPosterResources) {
		this.atomPosterResources = atomPosterResources;
	}

	public void setAtomVideoResources(
			List<AtomVideoResources> atomVideoResources) {
		this.atomVideoResources = atomVideoResources;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}
	public Integer getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(Integer channelNumber) {
		this.channelNumber = channelNumber;
	}

	/**
	 * Prints every field twice, once directly and once through its getter, then getClass, the
	 * identity hashCode and Object's default toString. Nested lists expand through their elements'
	 * own toString, so programme and poster entries print in full, while video resources show
	 * Object's default form because that class has no override.
	 */
	@Override
	public String toString() {
		return "LiveContents [id=" + id + ", name=" + name + ", onID=" + onID
				+ ", tsID=" + tsID + ", serviceID=" + serviceID
				+ ", multicastURL=" + multicastURL + ", services=" + services
				+ ", contents=" + contents + ", sumContent=" + sumContent
				+ ", presentContents=" + presentContents
				+ ", atomPosterResources=" + atomPosterResources
				+ ", atomVideoResources=" + atomVideoResources
				+ ", chargeStatus=" + chargeStatus + ", channelNumber="
				+ channelNumber + ", getId()=" + getId() + ", getName()="
				+ getName() + ", getOnID()=" + getOnID() + ", getTsID()="
				+ getTsID() + ", getServiceID()=" + getServiceID()
				+ ", getMulticastURL()=" + getMulticastURL()
				+ ", getServices()=" + getServices() + ", getPresentContents()="
				+ getPresentContents() + ", getContents()=" + getContents()
				+ ", getSumContent()=" + getSumContent()
				+ ", getAtomPosterResources()=" + getAtomPosterResources()
				+ ", getAtomVideoResources()=" + getAtomVideoResources()
				+ ", getChargeStatus()=" + getChargeStatus()
				+ ", getChannelNumber()=" + getChannelNumber() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
