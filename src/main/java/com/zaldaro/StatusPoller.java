/*
 * Background thread that, every five seconds while a VG is selected, fetches channel status and
 * replaces ClientConfig.statusMap with it. stopPolling ends the loop after the current sleep.
 */
package com.zaldaro;

import java.util.Map;

/**
 * This class is used to poll channel status.
 */
final class StatusPoller extends Thread {
	private volatile boolean running = false;

	public StatusPoller(String name) {
		setName(name);
	}

	public final void stopPolling() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	@Override
	public final void run() {
		super.run();

		running = true;
		while (running) {
			if (ClientConfig.vgInfo != null) {
				ChannelStatusLoader channelStatusLoader = new ChannelStatusLoader();
				Map map = channelStatusLoader.getChannelStatus(ClientConfig
						.getStatusUrl());
				if (map != null) {
					// Clear and putAll happen under the map's lock, so readers that also lock
					// statusMap never see it half replaced; a failed fetch keeps the old contents.
					synchronized (ClientConfig.statusMap) {
						ClientConfig.statusMap.clear();
						ClientConfig.statusMap.putAll(map);
					}
				}
			}
			try {
				Thread.sleep(5000); // poller once per 5 seconds
			} catch (Exception e) {
			}
		}
	}
}
