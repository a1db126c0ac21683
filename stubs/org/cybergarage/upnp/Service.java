// Stand-in (plain) for a CyberLink UPnP service: its description node and its actions.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.xml.Node;

public class Service {
	private final Node serviceNode = new Node();
	private final List<Action> actions = new ArrayList<Action>();

	public Node getServiceNode() {
		return serviceNode;
	}

	public Action getAction(String name) {
		for (Action action : actions) {
			if (name.equals(action.getName())) {
				return action;
			}
		}
		return null;
	}
}
