/*
 * Lists the live programs of one category, whose id comes from the "categoriesId" argument.
 * onCreateView builds a bare ListView and calls loadData. Its worker thread runs a cascade query
 * and, when the code is "0000", replaces liveContents with the returned list before messaging the
 * handler. The handler attaches the adapter, on its own thread, only if that list is non-empty.
 * Tapping a row opens StarPlayerActivity with the program's id and first video URL.
 */
package com.zalrivex.app.gd.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrivex.app.gd.video.param.CascadeQueryDatasRequest;
import com.zalrivex.app.gd.video.param.CascadeQueryDatasResponse;
import com.zalrivex.app.gd.video.param.LiveContents;
import com.zalrivex.app.gd.video.param.ParentData;
import com.zalrivex.app.gd.video.service.VideoQueryDataService;
import com.zalrivex.o2o.community.gd.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个台的节目
 */
public class StarFragment extends Fragment {
	
	private Context context;
	private ListView lv_programs;
	/**
	 * Starts empty, so a failed query leaves the list without an adapter instead of reading null.
	 */
	private List<LiveContents> liveContents = new ArrayList<>();
	/**
	 * Any message triggers the refresh, and its contents are not read. The handler is bound to the
	 * thread that creates the fragment, so the adapter is set there rather than on the loading
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(liveContents.size() > 0){
				MyProgramAdapter adapter = new MyProgramAdapter();
				lv_programs.setAdapter(adapter);
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for building the list, inflating rows and starting the player. onCreate runs before
		// onCreateView, so it is set by the time the list is built.
		context = getActivity();
		
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		lv_programs = new ListView(context);
		loadData();
		lv_programs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				   // The position indexes liveContents directly, matching the adapter's row order.
				   Integer liveId = liveContents.get(position).getId();
				   //取第一集的信息
				   String playURL = liveContents.get(position).getAtomVideoResources().get(0).getPlayURL();
						
					Intent intent = new Intent(context,StarPlayerActivity.class);
					intent.putExtra("liveId", liveId);
					intent.putExtra("playURL", playURL);
					StarFragment.this.startActivity(intent);
			}
		});
		return lv_programs;
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Requires arguments to be set before the view is built; StarLiveActivity supplies this
		// key.
		final int categoriesId = getArguments().getInt("categoriesId");
		new Thread(){
			public void run() {
				CascadeQueryDatasRequest request = new CascadeQueryDatasRequest();
				request.setUserNumber("860000000000000");
				request.setUserType("onlynumber");
				ParentData parentData = new ParentData();
				parentData.setDataType("1");
				parentData.setParentName("LIVE");
				// The int id is converted to a Long for the query.
				parentData.setParentID(new Long("" + categoriesId));
				parentData.setPageNumbers(1);
				parentData.setPageStart(0);
				parentData.setSizeOfEachPage(Integer.MAX_VALUE);
				request.setParentData(parentData);
				
				CascadeQueryDatasResponse response = VideoQueryDataService.cascadeQueryDatas(request);
				// Any other code keeps the current list, initially empty, but the handler is still
				// messaged.
				if("0000".equals(response.getCode())){
					liveContents = response.getSumCategory().getLiveContents();
				}
				System.out.println(response);
				
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler != null){
    		// Drops a pending refresh message so the adapter is not set after destruction.
    		handler.removeCallbacksAndMessages(null);
    	}
	}
	
	class MyProgramAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return liveContents.size();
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
				convertView = View.inflate(context,
						R.layout.item_program, null);
				holder.iv_program = (ImageView) convertView
						.findViewById(R.id.iv_program);
				holder.tv_program_name = (TextView) convertView
						.findViewById(R.id.tv_program_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row loads the first poster image URL into its icon.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.iv_program, liveContents.get(position).getAtomPosterResources().get(0).getResourceURL());
			
			holder.tv_program_name.setText(liveContents.get(position).getName());

			return convertView;
		}
	}
	
	class ViewHolder {
		public ImageView iv_program;
		public TextView tv_program_name;
	}
}
