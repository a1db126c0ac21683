package com.tordevia.vlc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.zalrivex.o2o.community.gd.custom.R;

import org.videolan.libvlc.LibVLC;

/**
 * Base of the stream player screens: a full-screen window whose layout holds the surface
 * surface_video, and the VLC player that draws on it.
 */
public class VlcActivity extends Activity {
    protected LibVLC mMediaPlayer;
    protected SurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Call after setContentView: puts the player on the surface, starts url and shows the
     * controls while it starts.
     */
    protected void initMediaPlayer(String url) {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_video);
        mMediaPlayer = new LibVLC();
        mMediaPlayer.attachSurface(mSurfaceView.getHolder().getSurface());
        mMediaPlayer.playMRL(url);
        mSurfaceView.setKeepScreenOn(true);
        show(5000);
    }

    /**
     * Shows the playback controls for timeout ms; this base screen has none.
     */
    public void show(int timeout) {
    }
}
