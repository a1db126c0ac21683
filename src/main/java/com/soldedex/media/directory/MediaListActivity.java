/*
 * Shows media files in a ListView. Tapping a file launches the Player activity with that file's
 * name and path as extras. onCreate looks up the list view, builds the list and its adapter, then
 * wires them together. The click listener indexes the same list the adapter was given, so list
 * positions and rows match.
 */
package com.soldedex.media.directory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.libsdl.app.R;

public class MediaListActivity extends Activity {
	
	ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();

	//起个标签，方便以后日志调试。
	private String TAG = getClass().getName();
	private ListView lv;
	private GetMediaList mGetMediaList;
	private MediaFileListAdapter mMediaFileListAdapter;
	private ArrayList<MediaFile> mMediaFilesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_media_list);
		
		// Order matters: setListner reads lv from findView and the adapter from init, so calling
		// it earlier would throw on a null lv.
		findView();
		init();
		setListner();
		Log.d(TAG, "wl onCreate!");

	}
	
	private void init(){
		mGetMediaList = new GetMediaList();
		mMediaFilesList = mGetMediaList.getMediaFilesList();
		mMediaFileListAdapter = new MediaFileListAdapter(mMediaFilesList,this);
	}

	private void findView(){
		lv = (ListView)findViewById(R.id.medialist);
	}

	
	private void setListner(){
		lv.setAdapter(mMediaFileListAdapter);
		lv.setOnItemClickListener(mMediaItemClick);
	}
	
	 private AdapterView.OnItemClickListener mMediaItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MediaFile mMediaFile = mMediaFilesList.get(position);
			startPlayer(mMediaFile);
		}   
	 };
		
		private void startPlayer(MediaFile mMediaFile){
				Intent intent = new Intent();
				// 添加播放的视频文件相关信息
				Bundle bundle = new Bundle();
				bundle.putString("title", mMediaFile.getName());
				bundle.putString("path", mMediaFile.getPath());
				intent.putExtras(bundle);

				// 跳转到播放器
				intent.setClass(MediaListActivity.this, com.soldedex.player.Player.class);
				startActivity(intent);

		}

	
	

}
