// Stand-in (plain) for the CyberLink UPnP control point. No LAN search is allowed here: start()
// sends no SSDP search, so no device is ever announced to the listeners.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;

public class ControlPoint {
	private final List<DeviceChangeListener> deviceListeners = new ArrayList<DeviceChangeListener>();
	private final List<SearchResponseListener> searchListeners = new ArrayList<SearchResponseListener>();

	public boolean start(String target) {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void addDeviceChangeListener(DeviceChangeListener listener) {
		deviceListeners.add(listener);
	}

	public void removeDeviceChangeListener(DeviceChangeListener listener) {
		deviceListeners.remove(listener);
	}

	public void addSearchResponseListener(SearchResponseListener listener) {
		searchListeners.add(listener);
	}

	public void removeSearchResponseListener(SearchResponseListener listener) {
		searchListeners.remove(listener);
	}
}
