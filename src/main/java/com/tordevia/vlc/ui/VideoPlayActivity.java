/*
 * Plays the stream whose address arrives in the "path" extra and runs an overlay control bar over
 * the video. show makes linear_anchor visible, posts SHOW_PROGRESS and schedules a FADE_OUT.
 * playHandler's SHOW_PROGRESS calls setProgress and reposts itself about once a second while the
 * bar is showing, the player is playing and no drag is under way; hide ends that loop. The seek
 * listener, the handler and the touch handler share mDragging and mShowing to decide when progress
 * may be written. onResume reloads url and starts playback, and onPause stops it.
 */
package com.tordevia.vlc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrivex.o2o.community.gd.custom.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayActivity extends VlcActivity implements View.OnTouchListener{
    /**
     * Kept so that onResume can load the same address again with playMRL after onPause has stopped
     * playback.
     */
    private String url;  //待播放的视频url
    /**
     * Set only by myPause. Together with isPlaying it decides whether the button pauses or plays.
     */
    private boolean isPause = false;
    /**
     * Message codes handled by playHandler: FADE_OUT hides the bar, and SHOW_PROGRESS refreshes
     * the bar and the time labels.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private boolean mDragging; // 是否是正在拖动控制栏,默认为否
    private boolean mShowing;//控制栏是否正在显示,默认为否
    Formatter mFormatter;
    StringBuilder mFormatBuilder;
    private SeekBar seek_video;
    private TextView text_currentTime;
    private TextView text_countTime;
    private LinearLayout linear_anchor;
    private ImageView imageBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Sets up the views and the formatter before playback begins, because setProgress and
        // stringForTime use them.
        initSeekBar();

        //初始化VLC部分的画面,播放地址url
        url = getIntent().getStringExtra("path");
        initMediaPlayer(url);

        // Touches on the video surface toggle the control bar through onTouch.
        mSurfaceView.setOnTouchListener(this);

    }

    /**
     * 设置播放与暂停
     */
    public void myPause(View v){
        // Restarts the 5000 ms hide timer first. The view passed in is cast to Button, so this
        // handler has to be attached to a Button.
        show(5000);
        // Pauses only when the player is playing and this method has not already paused it. Every
        // other case calls play, including a player that onPause has stopped.
        if(mMediaPlayer.isPlaying()&&!isPause){
            mMediaPlayer.pause();
            isPause = true;
            Button btn = (Button) v;
            btn.setText("播放");
        }else{
            mMediaPlayer.play();
            isPause = false;
            Button btn = (Button) v;
            btn.setText("暂停");
        }
    }

    /**
     * Binds the control-bar views and gives the seek bar a 0 to 1000 scale. setProgress converts
     * milliseconds into that scale, and onProgressChanged converts it back.
     */
    private void initSeekBar() {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        linear_anchor = (LinearLayout) findViewById(R.id.linear_anchor);
        seek_video = (SeekBar) findViewById(R.id.seek_video);
        text_currentTime = (TextView) findViewById(R.id.text_currentTime);
        text_countTime = (TextView) findViewById(R.id.text_countTime);
        seek_video.setMax(1000);
        seek_video.setOnSeekBarChangeListener(mSeekListener);
        imageBack = (ImageView) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private long setProgress() {
        // Returns 0 without touching any view while the user drags, so the thumb under the finger
        // is not moved.
        if (mMediaPlayer == null || mDragging) {
            return 0;
        }

        long position = mMediaPlayer.getTime(); //当前播放进度
        long duration = mMediaPlayer.getLength();  //视频总进度
        if (seek_video != null) {
            // A length of zero or less leaves the bar where it is and avoids dividing by zero; the
            // time labels are still updated. Example: position 30000 of duration 120000 gives
            // 1000*30000/120000 = 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seek_video.setProgress((int) pos);//设置SeekBar的进度
            }
        }

        if (text_countTime != null) {
            text_countTime.setText(stringForTime((int) duration));
        }
        if (text_currentTime != null) {
            text_currentTime.setText(stringForTime((int) position));
        }

        return position;
    }

    /**
     * 格式化时间显示
     */
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, which is hours 1, minutes 2 and seconds 5, shown as
        // "1:02:05". 65000 ms has no hours and is shown as "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder is cleared first because mFormatter appends to it on every call.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * SeekBar拖动监听事件
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        // While the thumb is held, the refresh loop is stopped so it cannot fight the user's drag.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            show(5000);//设置舞台显示5秒钟后再隐藏

            mDragging = true;// 确定拖动状态
            playHandler.removeMessages(SHOW_PROGRESS);//移除待处理的进度更新消息
        }

        //拖动过程中一直调用,该方法的参数表示进度
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromuser) {
            // Calls to seek_video.setProgress made by setProgress() also reach this listener.
            // Returning here keeps them from seeking the player to where it already is.
            if (!fromuser) {
                return;
            }
            long duration = mMediaPlayer.getLength();
            // Reverses the scaling in setProgress: progress 250 on a 120000 ms stream seeks to
            // 120000*250/1000 = 30000 ms. Seeking happens on every change during the drag, not
            // only on release.
            long newposition = (duration * progress) / 1000L;
            mMediaPlayer.setTime( newposition );
            if (text_currentTime != null)
                text_currentTime.setText(stringForTime( (int) newposition ) );
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // mDragging is cleared before setProgress, because setProgress returns early while it
            // is true.
            mDragging = false;//确定拖动状态
            setProgress();
            show(5000);
            // Restarts the refresh loop that onStartTrackingTouch removed.
            playHandler.sendEmptyMessage(SHOW_PROGRESS);//用handler每秒中执行更新一次SeekBar进度
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, which
     * is the thread that owns the views.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();//隐藏播放的舞台
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing &&mMediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay aims at the next whole second of play time: at pos 12300 ms
                        // the next refresh comes 700 ms later.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on. The back image is shown or hidden along with the bar.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
           if(mShowing){
              hide();
               imageBack.setVisibility(View.GONE);
           }else{
               show(5000);
               imageBack.setVisibility(View.VISIBLE);
           }
        }
        return false;
    }
    /**
     * setProgress runs only when the bar goes from hidden to shown, but every call makes the bar
     * visible and posts SHOW_PROGRESS. A nonzero timeout replaces any pending FADE_OUT, so the bar
     * hides that many ms after the latest call. A timeout of 0 leaves any pending FADE_OUT as it
     * is.
     */
    @Override
    public void show(int timeout) {
        if (!mShowing && linear_anchor != null) {
            setProgress();//设置播放进度
            mShowing = true;
        }
        linear_anchor.setVisibility(View.VISIBLE);
        Message msg = playHandler.obtainMessage(FADE_OUT);
        playHandler.sendEmptyMessage( SHOW_PROGRESS );
        if (timeout != 0) {
            playHandler.removeMessages(FADE_OUT);
            playHandler.sendMessageDelayed(msg, timeout);
        }

    }

    /**
     * Does nothing if the bar is already hidden. It does not touch imageBack, so a hide caused by
     * FADE_OUT leaves the back image as it was.
     */
    public void hide() {
        if (linear_anchor != null && mShowing) {
            playHandler.removeMessages(SHOW_PROGRESS);
            linear_anchor.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and lets the screen sleep. onResume later reloads url with playMRL before
        // calling play.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mSurfaceView.setKeepScreenOn(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer != null) {
            mMediaPlayer.playMRL(url);
            mMediaPlayer.play();
            mSurfaceView.setKeepScreenOn(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending SHOW_PROGRESS messages are removed so no refresh runs after destruction, and
        // then the player is stopped.
        if (playHandler != null){
            playHandler.removeMessages(SHOW_PROGRESS);
        }
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
        }
    }

}
