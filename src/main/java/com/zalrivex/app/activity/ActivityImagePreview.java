/*
 * Shows the picture at UploadImageObject.Instance.picPath and hands the user's choice back to the
 * caller as the activity result.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.o2o.community.gd.custom.R;

/**
 * Shows the picture to upload (picPath); "上传" answers OK, "取消" cancels.
 */
public class ActivityImagePreview extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		((ImageView) findViewById(R.id.iv_preview))
				.setImageBitmap(BitmapFactory.decodeFile(UploadImageObject.Instance.picPath));
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only the upload button answers RESULT_OK. Any other click, here the cancel button,
		// answers RESULT_CANCELED, and the screen closes in both cases.
		setResult(v.getId() == R.id.btn_upload ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
