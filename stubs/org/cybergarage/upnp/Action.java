// Stand-in (plain) for a CyberLink UPnP action. Posting a control action needs the LAN, which is
// not allowed here: it fails and gives no output arguments.
package org.cybergarage.upnp;

import org.cybergarage.xml.Node;

public class Action {
	private String name;
	private final ArgumentList outputArguments = new ArgumentList();

	public Action(Node serviceNode) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean postControlAction() {
		return false;
	}

	public ArgumentList postCtrlAction() {
		return new ArgumentList();
	}

	public ArgumentList getOutputArgumentList() {
		return outputArguments;
	}
}
