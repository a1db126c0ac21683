/*
 * Plays a channel on an Android SurfaceView through an ijkplayer IjkMediaPlayer, gating playback
 * on the channel's authorization type. The public calls startPlay, stopPlay, pausePlay and
 * resumePlay only store arguments and post numbered messages to eventHandler, and package-level
 * static helpers act on a given view for other classes in the package. rePlay checks ClientConfig
 * for the play URL and polled status, then verifyAndPlay either opens the URI at once or sends a
 * session key request answered through authCallback. openPlayer builds the player once both
 * videoUri and surfaceHolder are set, and playerState and targetState track its progress.
 */
package com.zaldaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import com.dallalor.client.key.AuthKeyRequest;
import com.dallalor.client.key.KeyCallback;
import com.dallalor.client.key.SessionKeyCallback;
import com.dallalor.client.key.SessionKeyRequest;
import com.http.Converter;
import com.dallalor.stream.SegmentLoader;
import com.dallalor.stream.SegmentListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class NBPVideoView extends SurfaceView {
	static final String TAG = NBPVideoView.class.getName();
	
	/**
	 * 播放器的内部的状态
	 */
	int playerState = 0;
	
	/**
	 * 播放器的目标状态
	 */
	int targetState = 0;
	
	/**
	 * 播放期间的布局模式。默认使用缩放居中的显示模式
	 */
	int layoutMode = NBPVideoLayoutMode.SCALE.ordinal();
	
	/**
	 * 视频的原始宽度
	 */
	int videoWidth;
	
	/**
	 * 视频的原始高度
	 */
	int videoHeight;
	
	/**
	 * Context passed to the constructor; layoutVideo reads display metrics from it and openPlayer
	 * sends its broadcast through it.
	 */
	private Context context;
	
	/**
	 * SurfaceView的控制
	 */
	SurfaceHolder surfaceHolder = null;
	
	/**
	 * 媒体播放器的封装实现
	 */
	IMediaPlayer mediaPlayer = null;
	
	/**
	 * 当前播放的URI
	 */
	Uri videoUri;
	
	/**
	 * 播放器未就绪时暂存的跳转位置
	 */
	long pendingSeek;
	
	/**
	 * 鉴权用数据缓存
	 */
	byte[] authData;
	
	/**
	 * 当前正在播放的频道号码，存储为字符串
	 */
	String serviceId;
	
	/**
	 * 当前正在播放的频道鉴权方式
	 */
	NBPAuthType authType;
	
	/**
	 * 用户名，鉴权用
	 */
	String userName;
	
	/**
	 * 密码，鉴权用
	 */
	String password;
	
	/**
	 * 播放请求标记，选台时置为1
	 */
	int playRequest;
	
	/**
	 * 鉴权步骤：0表示未开始或出错，1表示无需鉴权已开始播放，2表示已发送鉴权请求，3表示已发送设备绑定请求。
	 */
	int authStep;
	
	/**
	 * 当前数据段资源库
	 */
	SegmentLoader streamSource;
	
	/**
	 * 视频采样宽高比的分子
	 */
	int sarNum;
	
	/**
	 * 视频采样宽高比的分母
	 */
	int sarDen;
	
	/**
	 * Set by layoutVideo to the video's own size and passed to setFixedSize, so the surface buffer
	 * keeps the video resolution while the layout params scale it on screen.
	 */
	int layoutWidth;
	int layoutHeight;
	
	OnUserAuthListener videoAuthListener;

	OnVideoPlayListener listener;

	public NBPVideoView(Context context) {
		super(context);
		initView(context);
	}

	public NBPVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NBPVideoView(Context context, AttributeSet attrs, Integer defStyleAttr) {
		super(context, attrs, defStyleAttr);
        initView(context);
	}
	
	private void initView(Context context) {
        this.context = context;
        
        videoWidth = 0;
        videoHeight = 0;
        sarNum = 0;
        sarDen = 0;
        
        // Field initializers have already run when the constructor body calls initView, so
        // surfaceCallback exists when it is registered here.
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = 0;
        targetState = 0;
        authStep = 0;
        
        //指定使用MUSIC通道
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
	
	public void setOnUserAuthListener(OnUserAuthListener authListener){
		this.videoAuthListener = authListener;
	}
	
	public void setOnVideoPlayListener(OnVideoPlayListener listener){
		this.listener = listener;
	}
	
	/**
	 * Posts message 121 and returns at once; pausePlay, resumePlay, stopPlay and startPlay act
	 * only through eventHandler, with codes 121, 122, 120 and 100.
	 */
	public void pausePlay(){
		eventHandler.sendEmptyMessage(121);
	}
	
	public void resumePlay(){
		eventHandler.sendEmptyMessage(122);
	}

	public void setVideoLayoutMode(NBPVideoLayoutMode mode) {
		//0：原始大小，1：缩放居中，2：全屏拉伸
		int modeValue = 1;
		// ORIGIN gives 0, STRETCH gives 2, and SCALE or null keep 1; layout code 3 is reached only
		// through applyLayout.
		if (NBPVideoLayoutMode.ORIGIN == mode) {
			modeValue = 0;
		} else if (NBPVideoLayoutMode.SCALE != mode && NBPVideoLayoutMode.STRETCH == mode) {
			modeValue = 2;
		}
		layoutVideo(modeValue);
	}
	
	public void stopPlay(){
		eventHandler.sendEmptyMessage(120);
	}
	
	/**
	 * 请求播放频道。
	 * @param serviceId
	 * @param userName
	 * @param password
	 */
	public void startPlay(String serviceId, String userName, String password) {
		this.userName = userName;
		this.password = password;
		this.serviceId = serviceId;
    	
		// The id and credentials are stored before posting, so they are in place when message 100
		// is handled.
		eventHandler.sendEmptyMessage(100);
    }

	/**
	 * getDefaultSize takes the video size as the preferred size, so an UNSPECIFIED spec measures
	 * to it while AT_MOST or EXACTLY use the spec's own size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// do not follow view
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
	}
	
	private void layoutVideo(int layoutMode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 此处得获得真实物理尺寸
        int windowWidth = dm.widthPixels, windowHeight = dm.heightPixels;
        
        float windowRatio = (float) windowWidth / windowHeight;
        int sarNum = this.sarNum;
        int sarDen = this.sarDen;
        // Does nothing until a positive video size is known; the layoutMode field is updated only
        // after the params are applied.
        if (videoHeight > 0 && videoWidth > 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            // A sample aspect ratio scales the frame ratio, e.g. 720 by 576 with SAR 16:15 gives
            // 1.25 times 16/15, about 1.33.
            if (sarNum > 0 && sarDen > 0)
                videoRatio = videoRatio * sarNum / sarDen;

            // Mode 0 keeps the original size only if the video fits the window in both directions,
            // e.g. 1280 by 720 in 1920 by 1200 stays about 1280 by 720; a larger video falls
            // through to the scaled branch.
            layoutWidth = videoWidth;
            layoutHeight = videoHeight;
            // 0：原始大小，3：裁剪铺满，2：全屏拉伸，其他：缩放居中
            if (layoutMode == 0 && layoutWidth < windowWidth && layoutHeight < windowHeight) {
                lp.width = (int) (layoutHeight * videoRatio);
                lp.height = layoutHeight;
            } else if (layoutMode == 3) {
                lp.width = (windowRatio > videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);
                lp.height = (windowRatio < videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
            } else {
                // Scaled mode fits the whole frame, so the same case gives 1920 by about 1080;
                // mode 2 ignores the ratio and takes the full window size.
                boolean full = (layoutMode == 2);
                lp.width = (full || windowRatio < videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);
                lp.height = (full || windowRatio > videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
            }
            setLayoutParams(lp);
            getHolder().setFixedSize(layoutWidth, layoutHeight);
            DebugLog.dfmt(TAG, "VIDEO: %dx%dx%f[SAR:%d:%d], Surface: %dx%d, LP: %dx%d, Window: %dx%dx%f",
                    videoWidth, videoHeight, videoRatio, this.sarNum, this.sarDen, layoutWidth,
                    layoutHeight, lp.width, lp.height, windowWidth, windowHeight, windowRatio);

            this.layoutMode = layoutMode;
        }
    }
	
	/**
	 * 切换到指定频道：释放当前播放，检查设备与频道状态，再按鉴权方式开始播放。
	 */
	static void rePlay(NBPVideoView view, String serviceId) {
    	//释放所有相关库文件
    	view.stopAndRelease();
    	view.setVisibility(INVISIBLE);
    	view.setVisibility(VISIBLE);
    	
    	// A service id missing from playUrls reports INVALID_SERVICEID and resets authStep without
    	// touching the other fields.
    	if(ClientConfig.playUrls.containsKey(serviceId)){
    		String playUrl = (String) ClientConfig.playUrls.get(serviceId);
    		
    		//获取设备及频道的状态
    		if(ClientConfig.statusMap != null && view.listener != null){
    			// The entry under key "0" is checked first and the channel's own entry only if
    			// that gives no error; the whole check is skipped when there is no status map or
    			// no listener.
    			NBPError error = translateStatus((PlayStatus) ClientConfig.statusMap.get("0"));
    			if(error == NBPError.NONE){
    				error = translateStatus((PlayStatus) ClientConfig.statusMap.get(serviceId));
    			}
    			if(error != NBPError.NONE){
    				view.listener.OnPlayerError(error);
    				view.authStep = 0;
    				return;
    			}
    		}
    		
    		//检查鉴权方式
    		view.authType = (NBPAuthType) ClientConfig.authTypes.get(serviceId);
    		// COMMON channels drop the caller's credentials; NONE or USER_AUTH keep them, and an
    		// id with no stored type leaves authType null, which verifyAndPlay treats like an
    		// authorized type.
    		if(view.authType == NBPAuthType.COMMON){
    			view.userName = null;
    			view.password = null;
    		}
    		view.playRequest = 1;
    		NBPVGInfo vgInfo = ClientConfig.vgInfo;
    		view.authData = null;
    		// A new session request bound to the current device's address and port is made on
    		// every channel switch; verifyAndPlay sends through it.
    		view.authSession = new SessionKeyRequest(vgInfo.getIPAddr(), vgInfo.getPort());
    		view.videoUri = Uri.parse(playUrl);
    		view.verifyAndPlay();
    	}else{
    		if(view.listener != null){
    			view.listener.OnPlayerError(NBPError.INVALID_SERVICEID);
    		}
    		view.authStep = 0;
    	}
    }

	/**
	 * A null status, or any status not listed below, gives NONE, which lets rePlay go on to play.
	 */
	private static NBPError translateStatus(PlayStatus status) {
		NBPError error = NBPError.NONE;
		
		if(status != null){
			if(PlayStatus.NO_SIGNAL == status){
				error = NBPError.VG_NO_SIGNAL;
			}else if(PlayStatus.NO_SMART_CARD == status){
				error = NBPError.VG_NO_SMART_CARD;
			}else if(PlayStatus.INCORRECT_SMART_CARD == status){
				error = NBPError.VG_INCORRECT_SMART_CARD;
			}else if(PlayStatus.NOT_PAIRED == status){
				error = NBPError.VG_NOT_PAIRED;
			}else if(PlayStatus.SEARCHING == status){
				error = NBPError.VG_SEARCHING;
			}else if(PlayStatus.KICKED == status){
				error = NBPError.VG_KICKED;
			}else if(PlayStatus.NO_ENTITLE == status){
				error = NBPError.CH_NO_ENTITLE;
			}else if(PlayStatus.DATA_BUFFERING == status){
				error = NBPError.CH_DATA_BUFFERING;
			}else if(PlayStatus.NO_SEGMENTS == status){
				error = NBPError.CH_NO_SEGMENTS;
			}
		}
		
		return error;
	}
	
	final void verifyAndPlay(){
    	NBPPlayerEvent event = NBPPlayerEvent.PREPARE_PLAY;
    	// NONE opens at once and sets authStep 1; any other type, null included, sends a key
    	// request for the number Converter.parseLeadingInt takes from serviceId and sets authStep
    	// 2.
    	if(authType == NBPAuthType.NONE){
			//直接打开播放
    		openUri(videoUri);
    		authStep = 1;
		}else{
				//判断鉴权方式
			event = NBPPlayerEvent.VERIFY_AUTH;
			int scNumber = Converter.parseLeadingInt(serviceId);
			authSession.requestKey(scNumber, userName, password, ClientConfig.deviceId, authCallback);
			authStep = 2;
		}
    	
    	// The listener hears the event only after the open or the key request has been started.
    	if(listener != null){
			listener.OnPlayerEvent(event);
		}
    }
	
	/**
	 * 完全释放相关对象，用于切换频道时的资源释放
	 */
	final void stopAndRelease(){
    	//停止当前视频播放
        if (mediaPlayer != null) {
        	// Uses stop then release, where releasePlayer uses reset then release; here
        	// targetState is always cleared along with playerState.
        	mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = 0;
            targetState = 0;
        }
        
        //释放当前使用的视频队列
        videoUri = null;
        
        //释放"数据段队列"
        if(streamSource != null){
        	// The segment loader is stopped and dropped so the next channel starts without one.
        	streamSource.stop();
        	streamSource = null;
        }
    }
	
	/**
	 * 创建并准备播放器，需已设置视频地址且Surface可用
	 */
	final void openPlayer(){
    	// Returns quietly if either the address or the surface is missing, leaving no player
    	// built.
    	if(videoUri == null || surfaceHolder == null){
			return;
		}
		
		// 这个效果的应该是在这里停止Music的播放
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
		
		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		releasePlayer(false);
		
		try {
            mediaPlayer = (videoUri != null) ?  new IjkMediaPlayer() : null;
            
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            if(videoUri != null){
            	mediaPlayer.setDataSource(videoUri.toString());
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation completes asynchronously via preparedListener; playerState 1 marks the
            // phase that isInPlaybackState rejects.
            mediaPlayer.prepareAsync();
        	playerState = 1;
        } catch (IOException ex) {
            // Open failures set both states to -1 and are handed to errorListener with what 1 and
            // extra 0.
            DebugLog.e(TAG, "Unable to open content: " + videoUri, ex);
            playerState = -1;
        	targetState = -1;
            errorListener.onError(mediaPlayer, 1, 0);
            return;
        } catch (IllegalArgumentException ex) {
        	DebugLog.e(TAG, "Unable to open content: " + videoUri, ex);
            playerState = -1;
        	targetState = -1;
            errorListener.onError(mediaPlayer, 1, 0);
            return;
        }
    }
	
	private void openUri(Uri uri) {
    	videoUri = uri;
        pendingSeek = 0;
        
        // VideoOpenTask runs on a new thread with this view, while layout and redraw are requested
        // at once on the calling thread.
        new Thread(new VideoOpenTask(this)) .start();
        requestLayout();
        invalidate();
    }
	
	/**
	 * releasePlayer 用于释放mediaPlayer，并将播放状态复位
	 */
	private void releasePlayer(boolean clearTargetState) {
        // Acts only when a player exists; targetState is reset only when asked, and
        // releaseAndReset is the caller that asks.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }
	

	/**
	 * 播放器是否已就绪（不处于错误、空闲或准备中状态）
	 * @return 已就绪true，其他false
	 */
	final boolean isInPlaybackState() {
        // States 3 and 4, set by startPlayback and pausePlayback, pass this test, as does any
        // other value besides -1, 0 and 1.
        return (mediaPlayer != null
                && playerState != -1
                && playerState != 0
                && playerState != 1);
    }
	
	static void releaseAndReset(NBPVideoView view) {
		view.releasePlayer(true);
	}
	
	static void seekTo(NBPVideoView view, long msec) {
		if (view.isInPlaybackState()) {
			view.mediaPlayer.seekTo(msec);
			// A direct seek also clears any earlier remembered position.
			view.pendingSeek = 0;
		} else {
			//播放器未就绪，先记下位置
			view.pendingSeek = msec;
		}
	}
	
	static void openVideo(NBPVideoView view, Uri uri) {
		view.openUri(uri);
	}
	
	static void applyLayout(NBPVideoView view, int layoutMode) {
		view.layoutVideo(layoutMode);
	}
	
	static void pausePlayback(NBPVideoView view) {
		view.setVisibility(INVISIBLE);
		// The view is hidden even when nothing plays; targetState 4 is recorded regardless, while
		// playerState changes only if a pause really happened.
		if (view.isInPlaybackState() && view.mediaPlayer.isPlaying()) {
			view.mediaPlayer.pause();
			view.playerState = 4;
		}
		view.targetState = 4;
	}
	
	static void reopenPlayer(NBPVideoView view) {
		// With no surface, a state of 6 only records target 7; state 8 rebuilds the player through
		// openPlayer, which again needs a surface and an address.
		if (view.surfaceHolder == null && view.playerState == 6) {
			view.targetState = 7;
		} else if (view.playerState == 8) {
			view.openPlayer();
		}
	}
	
	/**
	 * 向当前虚拟机发送设备绑定请求
	 */
	static void requestDeviceBinding(NBPVideoView view) {
		// getDevID may fetch and parse version.xml on first use, so this call can wait on the
		// network before the binding request goes out; authStep 3 marks a binding request sent.
		NBPVGInfo vgInfo = ClientConfig.vgInfo;
		new AuthKeyRequest(vgInfo.getIPAddr(), vgInfo.getPort()).requestKey(view.userName, view.password,
				ClientConfig.deviceId, vgInfo.getDevID(), view.deviceCallback);
		view.authStep = 3;
	}
	
	static void startPlayback(NBPVideoView view) {
		// Mirror of pausePlayback: shows the view, starts only when ready, and records targetState
		// 3 either way.
		view.setVisibility(VISIBLE);
		if (view.isInPlaybackState()) {
			view.mediaPlayer.start();
			view.playerState = 3;
		}
		view.targetState = 3;
	}
	
	static boolean isPlaying(NBPVideoView view) {
		return view.isInPlaybackState() && view.mediaPlayer.isPlaying();
	}
	
	static int getCurrentPosition(NBPVideoView view) {
		return view.isInPlaybackState() ? (int) view.mediaPlayer.getCurrentPosition() : 0;
	}
	
	/**
	 * 状态转换处理程序
	 */
	Handler eventHandler = new StateHandler(this);
	
	/**
	 * Each callback object is built with this view during field initialization, before any
	 * constructor body code runs.
	 */
	SegmentListener sourceCallback = new ConnectedListener(this);
	
	KeyCallback deviceCallback = new ErrorForwarder(this);
	
	SessionKeyCallback authCallback = new VideoDataHandler(this);
	
	/*
	 * 
	 * MediaPlayer.OnVideoSizeChangedListener are a set of listener interfaces to be notified of various events
	 * that might occur during the lifetime of a media player object.
	 */
	OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	
	OnPreparedListener preparedListener = new PreparedListener(this);
	
	private OnErrorListener errorListener = new PlayerErrorListener(this);
	
	private OnCompletionListener completionListener = new CompletionListener(this);
	
	SessionKeyRequest authSession;
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
}
