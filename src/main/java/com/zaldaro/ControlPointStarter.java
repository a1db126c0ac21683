/*
 * Starts the searcher's UPnP control point on its own thread, so that UpnpVgSearcher.search can
 * poll for results meanwhile; start failures are only printed.
 */
package com.zaldaro;

final class ControlPointStarter implements Runnable {
	final UpnpVgSearcher searcher;

	ControlPointStarter(UpnpVgSearcher searcher) {
		this.searcher = searcher;
	}

	@Override
	public void run() {
		try {
			if (searcher.controlPoint != null) {
				searcher.controlPoint.start("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
