/*
 * Finds a VG on the local network over UPnP. search starts a control point on another thread and
 * polls the found field every 50 ms for up to five seconds. Meanwhile deviceAdded queries each
 * service of a matching device for port, ipaddr and mac output arguments and stores them in found.
 * Afterwards the control point is stopped and the result is returned as a one-element list, or
 * null on timeout.
 */
package com.zaldaro;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

/**
 * This class is used to search VG on LAN by UPNP protocol.
 */
public final class UpnpVgSearcher implements DeviceChangeListener, SearchResponseListener {
	/**
	 * Written by deviceAdded on UPnP stack threads and read by the polling loop in search, hence
	 * volatile.
	 */
	private volatile NBPVGInfo found = null;
	ControlPoint controlPoint;

	protected UpnpVgSearcher() {
	}

	private static String getArgumentValue(ArgumentList argList, String name) {
		String value;
		// A missing argument yields an empty string, which the callers' empty checks then reject.
		Argument argument = argList.getArgument(name);
		if (argument != null) {
			value = argument.getValue();
		} else {
			value = "";
		}
		return value;
	}
	
	private static boolean isNullOrEmpty(List list) {
		if (list == null) {
			return true;
		} else if (list.isEmpty()) {
			return true;
		} else 	if (list.size() <= 0) {
			return true; 
		}
		return false;
	}

	protected List search() {
		List set = null;
		
		controlPoint = new ControlPoint();
		controlPoint.addDeviceChangeListener(this);
		controlPoint.addSearchResponseListener(this);
		Thread thread = new Thread(new ControlPointStarter(this));
		thread.start();
		
		// Each 50 ms sleep gives roughly 100 checks before the five-second limit ends the loop; an
		// interrupt is printed and polling continues.
		long startTime = System.currentTimeMillis();
		NBPVGInfo vg = null;	
		while (true) {
			if (found != null) {
				vg = found;
				break;
			} else if (System.currentTimeMillis() - startTime >= 5000) {
				// timeout.  
				break;
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
		}
		
		// The listeners are removed and the control point stopped on both success and timeout, so
		// later device events no longer update found.
		if (controlPoint != null) {
			controlPoint.removeDeviceChangeListener(this);
			controlPoint.removeSearchResponseListener(this);
			controlPoint.stop();
			controlPoint = null;
		}
		
		// Return the vg found
		if (vg != null) {
			set = new ArrayList();
			set.add(vg);
		}

		return set;
	}

	/**
	 * called by CyberLink UPnP stack once a device is added.
	 * @param dev 
	 * 			device found.
	 */
	@Override
	public void deviceAdded(Device dev) {
		if (dev == null) {
			return;
		}
		
		if (!"".equalsIgnoreCase(dev.getDeviceType())) {
			return;
		}
		
		ServiceList serviceList = dev.getServiceList();
		if (isNullOrEmpty(serviceList)) {
			return;
		}
		
		for (Object object : serviceList) {
			Service service = (Service)object;
			if (service == null) {
				continue;
			}
			
			ArgumentList argList = null;
			// If the service has no such action, one is built from the service node and posted
			// directly; otherwise the existing action is posted and its output arguments are read
			// only when the call succeeds.
			Action action = service.getAction("UPnP_Action");
			if (action == null) {
				Action act = new Action(service.getServiceNode());
				act.setName("UPnP_Action");
				argList = act.postCtrlAction();
			} else if (action.postControlAction()) {
				argList = action.getOutputArgumentList();
			}
			
			if (isNullOrEmpty(argList)) {
				continue;
			}
			
			// Check "port" argument.
			String portArg = getArgumentValue(argList, "port");
			if (portArg == null || portArg.isEmpty()
				|| !Pattern.compile("").matcher(
					portArg).matches()) {
				continue;
			}
			
			// Check "port" argument value is numeric.
			int port;
			try {
				// A value that does not parse as an int, such as one beyond its range, skips this
				// service.
				port = Integer.parseInt(portArg);
			} catch(NumberFormatException nfe) {
				continue;
			}
			
			// Check "ipaddr" argument.
			String ipaddrArg = getArgumentValue(argList, "ipaddr");
			if (ipaddrArg == null || ipaddrArg.isEmpty()
				|| !ipaddrArg.matches("")) {
				continue;
			}
		
			String macaddrArg = getArgumentValue(argList, "mac");
			
			// Each service that passes the checks overwrites found, so when several do, the last
			// one wins; the mac argument is not validated and may be empty.
			found = new NBPVGInfo();
			found.setIPAddr(ipaddrArg);
			found.setPort(port);
			found.setMACAddr(macaddrArg);
		}
	}

	@Override
	public void deviceRemoved(Device device) {
	}

	@Override
	public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
	}
}
