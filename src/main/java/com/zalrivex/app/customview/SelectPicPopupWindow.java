/*
 * Builds a full-width popup whose list shows the share_items strings and passes clicks to the
 * caller's listener. Each row's view id is replaced with the matching entry of ITEM_IDS, so the
 * listener can tell the choices apart by id. The so field carries what is being shared.
 */
package com.zalrivex.app.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalrivex.app.bean.ShareObject;
import com.zalrivex.o2o.community.gd.custom.R;

/**
 * The share popup: QQ, WeChat friends, WeChat moments, cancel. Each item's view carries its id, which
 * MyConst.DoActionWithShare reads.
 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * The array is indexed by row position, so share_items must have no more than four entries; a
	 * fifth row would index past the end.
	 */
	private static final int[] ITEM_IDS = { R.id.btn_share_qq, R.id.btn_share_wx, R.id.btn_share_wx_moments,
			R.id.btn_share_cancel };

	public ShareObject so;

	public SelectPicPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				context.getResources().getStringArray(R.array.share_items)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Rows are recycled, so the id is set on every call, not only when a row is first
				// created.
				view.setId(ITEM_IDS[position]);
				return view;
			}
		});
		list.setOnItemClickListener(itemsOnClick);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the background drawable below, lets the popup be
		// dismissed by back or by a touch outside it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
