// Stand-in (plain) for a CyberLink UPnP action argument: a name and a value.
package org.cybergarage.upnp;

public class Argument {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
