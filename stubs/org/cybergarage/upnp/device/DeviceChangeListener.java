// Stand-in (plain) for CyberLink's device change listener.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
	void deviceAdded(Device dev);

	void deviceRemoved(Device dev);
}
