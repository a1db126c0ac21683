// Stand-in (plain) for CyberLink's list of a device's services.
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ServiceList extends ArrayList<Service> {
}
