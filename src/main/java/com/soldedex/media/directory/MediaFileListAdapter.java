/*
 * Backs a list view with a list of MediaFile. Each file is shown in the platform's two-line row,
 * with its name on top and its path below.
 */
package com.soldedex.media.directory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per media file: its name over its path.
 */
public class MediaFileListAdapter extends BaseAdapter {
	private ArrayList<MediaFile> list;
	private Context context;

	public MediaFileListAdapter(ArrayList<MediaFile> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item keeps its id only while the list isn't
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view to reuse; a reused row just gets
		// its two texts set again.
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).getPath());
		return convertView;
	}
}
