/*
 * Plays one on-demand item in stages. A worker thread started in onCreate queries the content,
 * keeps its name, description, episode list and first playable URL in fields, and posts message 1.
 * The handler then fills the views, starts playback through playDemand and the base class,
 * attaches the episode grid and starts a once-a-second tick (message 2) that copies the player's
 * position onto the time labels and seek bar. Message 3, posted from startPlay, hides the loading
 * spinner. onDestroy empties the handler queue.
 */
package com.zalrivex.app.gd.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldedex.util.BasePlayerActivity;
import com.zalrivex.app.gd.video.param.AtomVideoResources;
import com.zalrivex.app.gd.video.param.ChildrenContents;
import com.zalrivex.app.gd.video.param.Contents;
import com.zalrivex.app.gd.video.param.QueryData;
import com.zalrivex.app.gd.video.param.QueryDataRequest;
import com.zalrivex.app.gd.video.param.QueryDataResponse;
import com.zalrivex.app.gd.video.service.VideoQueryDataService;
import com.zalrivex.app.gd.video.utils.TimeUtils;
import com.zalrivex.app.utils.UiUtils;
import com.zalrivex.o2o.community.gd.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one on-demand content item, looked up by the "contentId" extra, and lists its episodes in
 * a numbered grid. Playback goes through the base class and mPlayerUtil.
 */
public class DemandPlayerActivity extends BasePlayerActivity {

	/**
	 * Episodes of the loaded content. It is assigned on the main thread only when non-empty, and
	 * the grid gets its adapter right after that, so the adapter and grid clicks read a filled
	 * list.
	 */
	private List<ChildrenContents> childrenContents;
	/**
	 * 是否全屏
	 */
	private boolean isFullScreen = false;

	private FrameLayout framecontainer;
	private GridView gv_program_num;
	private ImageView img_vp_play;
	private RelativeLayout hidecontainer;
	private TextView tv_program_name;
	private TextView tv_program_des;
	private SeekBar sb_program;
	private TextView totaltime;
	private TextView currenttime;
	private ImageView fs_shadow;
	private List<View> btnItemList = new ArrayList<View>();
	private ProgressBar pb_demand_loading;
	private LinearLayout ll_program_group;
	/**
	 * contents, name, description and playUrl are written by the worker thread in onCreate and
	 * read by the handler on message 1; sending that message after the writes is what hands them
	 * over.
	 */
	private Contents contents;
	private String name;
	private String description;
	private String playUrl;
	private RelativeLayout rl_container;

	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity, and
	 * all view updates go through it. Codes: 1 means the data is loaded, 2 is a progress tick, 3
	 * means playback has started.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A lookup that ends after the screen is gone starts nothing.
				if (isDestroyed()) {
					break;
				}
				// Content without a playable episode opens without playing.
				if (playUrl != null) {
					playDemand(playUrl);
				}
				tv_program_name.setText(name);
				tv_program_des.setText(description);

				if(contents != null){
					if(contents.getChildrenContents() != null && contents.getChildrenContents().size() > 0){
						childrenContents = contents.getChildrenContents();
						MyDemandAdapter adapter = new MyDemandAdapter();
						gv_program_num.setAdapter(adapter);
					}
				}
				// Starts the once-per-second progress loop. Each case 2 tick posts the next one,
				// so the loop runs until onDestroy clears the queue (message 1 after that is ignored).
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				break;
			case 2:
				// No player yet: the tick waits for one.
				if (mPlayerUtil == null) {
					handler.sendEmptyMessageDelayed(2, 1000);
					break;
				}
				// These values are treated as milliseconds (divided by 1000 for seconds), and the
				// played time counts from the video's start time, not from zero.
				int duration = mPlayerUtil.getDuration();
				System.out.println("duration" + (duration / 1000 / 60));
				int startTime = mPlayerUtil.getVideoStartTime();
				System.out.println("startTime" + (startTime / 1000 / 60));
				int currentPosition = mPlayerUtil.getCurrentPosition();
				System.out.println("currentPosition"
						+ (currentPosition / 1000 / 60));

				// Example: position 130000 and start time 10000 show 120 seconds, formatted by
				// secToTime.
				currenttime.setText(TimeUtils.secToTime((currentPosition - startTime) / 1000));
				totaltime.setText(TimeUtils.secToTime(duration/ 1000));
				if(duration > 0){
					// Progress is in thousandths of the duration: 150000 ms played of 600000 gives
					// 1000*150000/600000 = 250. The 1000L keeps the product in long arithmetic,
					// because 1000 times a position beyond about 2147 seconds overflows an int.
					// The check skips the bar while the duration is 0 or less, which would divide
					// by zero or flip the sign.
					sb_program.setProgress((int) ((1000L * (currentPosition - startTime)) / duration));
				}
				// Re-arms the tick. Every pass re-sends it, so clearing the queue is what ends the
				// loop.
				Message message2 = new Message();
				message2.what = 2;
				handler.sendMessageDelayed(message2, 1000);
				break;
			case 3:
				pb_demand_loading.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_demand_player);
		findViews();
		Intent intent = getIntent();
		// A missing extra gives id 0, which is still sent in the query.
		final long contentId = intent.getLongExtra("contentId", 0);

		// The lookup runs off the main thread, and its results come back only through message 1.
		// An empty or failed answer posts nothing, so no playback and no progress tick start.
		new Thread() {
			public void run() {
				
				QueryDataRequest queryRequest = new QueryDataRequest();
				queryRequest.setUserNumber("860000000000000");
				queryRequest.setUserType("onlynumber");
				queryRequest.setTerminalType("3");
				List<QueryData> datas = new ArrayList<QueryData>();
				QueryData queryData = new QueryData();
				queryData.setDataType("content");
				// Start 0 with the largest int as page size asks for every result on one page.
				queryData.setDataId(Long.valueOf("" + contentId));
				queryData.setPageNumbers(0);
				queryData.setPageStart(0);
				queryData.setSizeOfEachPage(Integer.MAX_VALUE);
				datas.add(queryData);
				queryRequest.setQueryDatas(datas);
				
				QueryDataResponse dataResponse = VideoQueryDataService.queryData(queryRequest);
				// No answer or no such content: nothing to show.
				if (dataResponse == null || dataResponse.getQueryResultData() == null
						|| dataResponse.getQueryResultData().getContents() == null
						|| dataResponse.getQueryResultData().getContents().isEmpty()) {
					return;
				}
				contents = dataResponse.getQueryResultData().getContents().get(0);
				
				name = contents.getName();
				description = contents.getDescription();
				// The first video resource of the first child is what plays on open, when there is one.
				List<ChildrenContents> children = contents.getChildrenContents();
				List<AtomVideoResources> resources = children == null || children.isEmpty() ? null
						: children.get(0).getAtomVideoResources();
				if (resources != null && !resources.isEmpty()) {
					playUrl = resources.get(0).getPlayURL();
				}
				System.out.println("播放的playUrl:" + playUrl);
				System.out.println("播放的name:" + name);
				System.out.println("播放的description:" + description);

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 点播播放
	 * 
	 * @param playUrl
	 */
	private void playDemand(String playUrl) {
		// Used for the first episode and for grid picks alike. The URL becomes a Uri that is
		// passed to the base class together with the frame that holds the video.
		Uri uri = Uri.parse(playUrl);
		super.resetLivePlayerUtil(uri, 0, framecontainer);
	}

	private void findViews() {
		framecontainer = (FrameLayout) findViewById(R.id.framecontainer);
		gv_program_num = (GridView) findViewById(R.id.gv_program_num);
		img_vp_play = (ImageView) findViewById(R.id.img_vp_play);
		hidecontainer = (RelativeLayout) findViewById(R.id.hidecontainer);
		tv_program_name = (TextView) findViewById(R.id.tv_program_name);
		tv_program_des = (TextView) findViewById(R.id.tv_program_des);
		totaltime = (TextView) findViewById(R.id.totaltime);
		currenttime = (TextView) findViewById(R.id.currenttime);
		fs_shadow = (ImageView) findViewById(R.id.fs_shadow);
		pb_demand_loading = (ProgressBar) findViewById(R.id.pb_demand_loading);
		ll_program_group = (LinearLayout) findViewById(R.id.ll_program_group);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);

		// One shared listener serves these three views and tells them apart by id.
		img_vp_play.setOnClickListener(clickListener);
		framecontainer.setOnClickListener(clickListener);
		fs_shadow.setOnClickListener(clickListener);
		gv_program_num.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 改变点击item的背景
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == i) {
						view.setBackgroundColor(Color.parseColor("#1170A6"));
					} else if (v != null) {
						v.setBackgroundColor(Color.WHITE);
					}
				}
				// Plays the first video resource of the chosen episode.
				String playUrl = childrenContents.get(position)
								.getAtomVideoResources().get(0)
								.getPlayURL();
				playDemand(playUrl);
			}
		});
		sb_program = (SeekBar) findViewById(R.id.sb_program);
		sb_program.setOnSeekBarChangeListener(mSeekListener);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Maps the bar back to player time, the inverse of the tick's calculation: progress
			// 250 with duration 600000 gives 150000, and the seek target adds the start time.
			int progress = seekBar.getProgress();
			System.out.println("当前进度："+progress);
			int startTime = mPlayerUtil.getVideoStartTime();
			int duration = mPlayerUtil.getDuration();
			int seek = (int) (duration * (progress / 1000.0));
			System.out.println("要设置的时间"+seek);
			System.out.println("计算的值是："+(progress / 1000.0));
			mPlayerUtil.seekTo(startTime + seek);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The icon shows what the next tap will do: pause while playing, play while stopped.
			if (id == img_vp_play.getId()) { // 开始或者暂停
				if (mPlayerUtil.isPlaying()) {
					img_vp_play.setImageResource(R.drawable.vp_play);
					mPlayerUtil.stop();
				} else {
					img_vp_play.setImageResource(R.drawable.vp_pause);
					mPlayerUtil.start();
				}
			} else if (id == framecontainer.getId()) {
				// Taps on the video show or hide the overlay controls; a visibility other than
				// VISIBLE or GONE is left unchanged.
				int visibility = hidecontainer.getVisibility();
				if (visibility == View.VISIBLE) {
					hidecontainer.setVisibility(View.GONE);
				} else if (View.GONE == visibility) {
					hidecontainer.setVisibility(View.VISIBLE);
				}
			}else if (id == fs_shadow.getId()) {

				// Mirrors onBackPressed, so both ways out of full screen restore the same layout,
				// a 200 dp high container converted to pixels. Change both together.
				if (isFullScreen) { // 原来是全屏，则点击后变为竖屏
					ll_program_group.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					RelativeLayout.LayoutParams headLayoutParams 
					= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
							UiUtils.dip2px(200.0F, getApplicationContext()));
					rl_container.setLayoutParams(headLayoutParams);
					
					isFullScreen = false;
				} else { // 点击全屏
						// Hiding the episode list in landscape lets the container fill the whole
						// window.
						ll_program_group.setVisibility(View.GONE);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						
						RelativeLayout.LayoutParams headLayoutParams 
						= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						rl_container.setLayoutParams(headLayoutParams);

					isFullScreen = true;

				}
			}
		}
	};

	/**
	 * Colours the entry at position blue and every other view in btnItemList white.
	 */
	private void displayBtnStyle(int position) {
		for (int i = 0; i < btnItemList.size(); i++) {
			View view = btnItemList.get(i);

			if (position == i) {
				view.setBackgroundColor(Color.parseColor("#1170A6"));
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
		}
	}
	@Override
	public void onBackPressed() {
		
		if (isFullScreen) { // 原来是全屏，则点击后变为竖屏
			ll_program_group.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			RelativeLayout.LayoutParams headLayoutParams 
			= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					UiUtils.dip2px(200.0F, getApplicationContext()));
			rl_container.setLayoutParams(headLayoutParams);
			
			isFullScreen = false;
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void startPlay() {
		super.startPlay();
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}
	
	/**
	 * Numbered episode buttons, each showing position + 1. getItem returns null, so nothing reads
	 * items through the adapter.
	 */
	class MyDemandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return childrenContents.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_program_num, null);
				holder.tv_program_num = (TextView) convertView
						.findViewById(R.id.tv_program_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_program_num.setText("" + (position + 1));
			holder.tv_program_num.setTextColor(Color.GRAY);
			// Position 0 starts highlighted because the first episode is the one played on open.
			// Every other cell is set to white each time, so a recycled view does not keep an old
			// highlight.
			if (position == 0) {
				convertView.setBackgroundColor(Color.parseColor("#1170A6"));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			return convertView;
		}

	}
	class ViewHolder {
		public TextView tv_program_num;
	}
	@Override
	protected void onDestroy() {
		// Dropping all callbacks and messages also stops the progress tick.
		super.onDestroy();
		if(handler != null){
    		handler.removeCallbacksAndMessages(null);
    	}
	}
}
