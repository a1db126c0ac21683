/*
 * Plays a video stream whose address comes in the launching Intent, and lists the programmes for a
 * live id below it. onCreate hands the "playURL" extra to the base player inside framecontainer. A
 * worker thread then queries sub-data for the "liveId" extra and stores the programmes in
 * sumContents. Handler message 1, run on the main thread, binds MyProgramAdapter to the list, and
 * message 2, sent from startPlay, hides the loading bar. Taps toggle playback, toggle the overlay
 * in hidecontainer and switch a full-screen landscape mode, which the back key also leaves before
 * the activity closes.
 */
package com.zalrivex.app.gd.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.util.BasePlayerActivity;
import com.zalrivex.app.gd.video.param.PresentContents;
import com.zalrivex.app.gd.video.param.QuerySubDataRequest;
import com.zalrivex.app.gd.video.param.QuerySubDataResponse;
import com.zalrivex.app.gd.video.param.SubParentData;
import com.zalrivex.app.gd.video.service.VideoQueryDataService;
import com.zalrivex.app.utils.UiUtils;
import com.zalrivex.o2o.community.gd.custom.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 明星空间——视频播放
 * 
 *
 */
public class StarPlayerActivity extends BasePlayerActivity{

	private ListView lv_programinfos;
	private FrameLayout framecontainer;
	private ImageView img_vp_play;
	private ImageView fs_shadow;
	private String playURL;
	private RelativeLayout hidecontainer;
	private RelativeLayout rl_container;
	/**
	 * Tracks which of the two layouts is active; only the fs_shadow click and the back key flip
	 * it.
	 */
	private boolean isFullScreen=false;
	private ProgressBar pb_starloading;// 进度条
	
	/**
	 * Written by the worker thread in onCreate and read on the main thread by the adapter; stays
	 * null until the query returns.
	 */
	private List<PresentContents> sumContents;
	/**
	 * Created while the activity is constructed on the main thread, so both messages run there and
	 * may touch views: 1 binds the programme list, 2 hides the loading bar.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Skipped when the query gave no list, which leaves the list view empty.
				if(sumContents!=null){
					MyProgramAdapter adapter = new MyProgramAdapter();
					lv_programinfos.setAdapter(adapter);
				}
				break;
			case 2:
				pb_starloading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_star_player);
		

		Intent intent =getIntent();
		// Defaults to 0 when the extra is missing; it is final so the worker thread below can read
		// it.
		final int liveId=intent.getIntExtra("liveId", 0);
		this.framecontainer = (FrameLayout) this.findViewById(R.id.framecontainer);
		
		playURL=intent.getStringExtra("playURL");
		playStar(playURL);
		
		// The query runs off the main thread, and its result reaches the UI only through message
		// 1.
		new Thread(){
			@Override
			public void run() {
				QuerySubDataRequest request =new QuerySubDataRequest();
				request.setDataVersion("1.0");
				request.setUserNumber("000000000000000");
				request.setUserType("onlynumber");
				request.setTerminalType("3");
				List<SubParentData> list =new ArrayList<SubParentData>();
				SubParentData sub =new SubParentData();
				// Converts the int id to Long through its decimal text, e.g. 42 becomes "42" and
				// then 42L.
				sub.setParentID(Long.valueOf(""+liveId));
				sub.setDataType("1");
				list.add(sub);
				request.setParentDatas(list);
				QuerySubDataResponse querySubData = VideoQueryDataService.querySubData(request );
				sumContents = querySubData.getSubData().getSumContents();
				
				Message message =new Message();
				message.what=1;
				handler.sendMessage(message);
				
				
			}
		}.start();
		// Runs after the thread starts, yet the views it finds are set before any handler message
		// runs, because messages for the main thread are handled only after onCreate returns.
		findViews();
	}
	/**
	 * 分别findViewById
	 */
	private void findViews() {
		lv_programinfos = (ListView) this.findViewById(R.id.lv_programinfos);
		img_vp_play = (ImageView) this.findViewById(R.id.img_vp_play);
		fs_shadow = (ImageView) this.findViewById(R.id.fs_shadow);
		hidecontainer = (RelativeLayout) this.findViewById(R.id.hidecontainer);
		rl_container=(RelativeLayout) this.findViewById(R.id.rl_container);
		img_vp_play.setOnClickListener(clickListener);
		framecontainer.setOnClickListener(clickListener);
		fs_shadow.setOnClickListener(clickListener);
		pb_starloading = (ProgressBar) this.findViewById(R.id.pb_starloading);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Branches on view ids, so the three listened views must have distinct ids in the
			// layout.
			if (id == img_vp_play.getId()) {
				if (mPlayerUtil.isPlaying()) {
					img_vp_play.setImageResource(R.drawable.vp_play);
					mPlayerUtil.stop();
				} else {
					img_vp_play.setImageResource(R.drawable.vp_pause);
					mPlayerUtil.start();
				}
			}else if(id== framecontainer.getId()){
				// Only VISIBLE and GONE are swapped; an INVISIBLE overlay is left as it is.
				int visibility = hidecontainer.getVisibility();
				if(visibility==View.VISIBLE){
					hidecontainer.setVisibility(View.GONE);
				}else if( (View.GONE==visibility)){
					hidecontainer.setVisibility(View.VISIBLE);
				}
				
			}else if (id==fs_shadow.getId()) {
				// Leaving full screen: show the list, drop the full-screen window flag, force
				// portrait and give the player 200dp of height converted to pixels.
				if (isFullScreen) {

					lv_programinfos.setVisibility(View.VISIBLE);
					StarPlayerActivity.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏显示
					StarPlayerActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, UiUtils.dip2px(200, getApplicationContext()));
					rl_container.setLayoutParams(params);

					isFullScreen = false;
				} else {
					// Entering full screen hides the list and lets the player fill its parent in
					// landscape.
					lv_programinfos.setVisibility(View.GONE);
					
					StarPlayerActivity.this.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示
					StarPlayerActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
					rl_container.setLayoutParams(params);
					
					isFullScreen = true;
				}

			} 
		}
	};

	@Override
	public void onBackPressed() {
		// Repeats the exit steps of the fs_shadow branch, so the first back press in full screen
		// only restores the portrait layout and a second one finishes the activity; keep both
		// copies in step.
		if (isFullScreen) {
			lv_programinfos.setVisibility(View.VISIBLE);
			StarPlayerActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏显示
			StarPlayerActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UiUtils.dip2px(200, getApplicationContext()));
			rl_container.setLayoutParams(params);

			isFullScreen = false;
		} else {
			super.onBackPressed();
		}
	}

	private void playStar(String m3u8url) {

		// Uri.parse needs a non-null string, so the launching Intent must carry playURL.
		Uri uri =Uri.parse(m3u8url);
		super.resetLivePlayerUtil(uri, 0, framecontainer);
	}

	@Override
	public void startPlay() {
		// Base playback starts first; the loading bar is hidden through the handler so that the
		// view change runs on the main thread.
		super.startPlay();
		Message message =new Message();
		message.what=2;
		handler.sendMessage(message);
	}
	class MyProgramAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads sumContents, which message 1 checked for null before attaching this adapter.
			return sumContents.size();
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
			// Inflates a row and caches its two views in a ViewHolder tag only for new rows;
			// recycled rows reuse that tag.
			if(convertView==null){
				holder =new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_program_info, null);
				holder.iv_program=(ImageView) convertView.findViewById(R.id.iv_program);
				holder.tv_program_name=(TextView) convertView.findViewById(R.id.tv_program_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.iv_program.setImageResource(R.drawable.live_icon);
			
			// dateStart is taken as milliseconds since the epoch and formatted as local hour and
			// minute, e.g. a start at half past one in the afternoon shows as "13:30 " followed by
			// the programme name.
			Long dateStart = sumContents.get(position).getDateStart();
			Date date =new Date(dateStart);
			SimpleDateFormat sf =new SimpleDateFormat("HH:mm");
			String startTime = sf.format(date);
			holder.tv_program_name.setText(startTime+" "+sumContents.get(position).getName());
			
			return convertView;
		}
		
	}
	class ViewHolder{
		public ImageView iv_program;
		public TextView tv_program_name;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that neither message runs against this activity's views after
		// it is destroyed.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	


}
