// Stand-in (plain) for a CyberLink UPnP device description: its type and services.
package org.cybergarage.upnp;

public class Device {
	private String deviceType = "";
	private final ServiceList serviceList = new ServiceList();

	public String getDeviceType() {
		return deviceType;
	}

	public ServiceList getServiceList() {
		return serviceList;
	}
}
