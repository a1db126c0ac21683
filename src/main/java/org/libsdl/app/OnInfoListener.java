/*
 * Callback interface that receives an SDLSurface with two integer codes and returns a boolean.
 */
package org.libsdl.app;

public interface OnInfoListener {
	boolean onInfo(SDLSurface mSurface, int what, int extra) ;
}
