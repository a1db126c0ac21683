// Stand-in (plain) for CyberLink's list of action arguments.
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {
	public Argument getArgument(String name) {
		for (Argument argument : this) {
			if (name.equals(argument.getName())) {
				return argument;
			}
		}
		return null;
	}
}
