/*
 * A callback with one event, onReady, that passes no data.
 */
package com.dallalor.stream;

public interface SegmentListener {
	void onReady();
}
