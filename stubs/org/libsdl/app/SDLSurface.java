/*
 * Plain stand-in for the SDL video surface of a native player (a renderer, not rebuilt here): a
 * SurfaceView that takes the address and start position it is given and draws nothing.
 */
package org.libsdl.app;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

public class SDLSurface extends SurfaceView {
	public SDLSurface(Context context) {
		super(context);
	}

	public void SetLastPlayPos(int position) {
	}

	public void setLiveVideoUrl(Uri uri) {
	}

	public void setVideoURI(Uri uri) {
	}
}
