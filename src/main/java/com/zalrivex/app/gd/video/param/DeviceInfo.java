/*
 * Plain description of the client device (brand, device type, operating system, resolution,
 * network way and operator), all kept as free-form strings with getters and setters.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 设备信息
 * 
 *
 */
public class DeviceInfo {
	private String brand; // 品牌
	private String equipmentType; // 设备类型
	private String system; // 操作系统
	/**
	 * Stored as text with no format enforced, unlike a width and height pair.
	 */
	private String resolution; // 分辨率
	/**
	 * No fixed set of values is checked here; any string is accepted.
	 */
	private String networkingWay; // 联网方式
	private String operators; // 运营商

	public String getBrand() {
		return brand;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public String getSystem() {
		return system;
	}

	public String getResolution() {
		return resolution;
	}

	public String getNetworkingWay() {
		return networkingWay;
	}

	public String getOperators() {
		return operators;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setNetworkingWay(String networkingWay) {
		this.networkingWay = networkingWay;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

}
