/*
 * Base for key requests: send copies the packet into payload and starts a new thread that posts it
 * and hands the reply to onResponse.
 */
package com.dallalor.client.key;

public abstract class AsyncKeyRequest {
	protected String host;
	protected int port;
	protected boolean cancelled;
	byte[] payload;

	protected final void send(final byte[] packet) {
		payload = new byte[packet.length];
		System.arraycopy(packet, 0, payload, 0, packet.length);
		new Thread(new KeyFetchTask(this)).start();
	}

	protected abstract void onResponse(final byte[] response);
}
