// Stand-in for the xUtils library (not served by any registry): shows a local image file in an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String path) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
