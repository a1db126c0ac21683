/*
 * Chosen through setVideoLayoutMode, which maps ORIGIN, SCALE and STRETCH to layout codes 0, 1 and
 * 2.
 */
package com.zaldaro;

public enum NBPVideoLayoutMode {
	ORIGIN,
	SCALE,
	STRETCH,
}
