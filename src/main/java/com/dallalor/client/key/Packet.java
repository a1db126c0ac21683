/*
 * Base for parsed response packets; each subclass sets type in its constructor.
 */
package com.dallalor.client.key;

public class Packet {
	protected int type;

	public final int getType() {
		return type;
	}
}
