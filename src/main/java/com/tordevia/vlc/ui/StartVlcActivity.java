/*
 * Shows a fixed list of named camera streams and opens the player for the one tapped. The videos
 * and rstps arrays are parallel: the label at index i goes with the stream address at the same
 * index. The adapter takes its row count from videos, and the click listener reads rstps by row
 * position. Tapping a row starts VideoPlayActivity with that address under the "path" extra. The
 * back image just finishes this screen.
 */
package com.tordevia.vlc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivex.app.utils.UiUtils;
import com.zalrivex.o2o.community.gd.custom.R;

public class StartVlcActivity extends Activity {
    private ListView lv_rstp_video;
    /**
     * Row labels. Their count sets the number of rows, so each label needs a matching entry at the
     * same index in rstps.
     */
    String videos[] = {"人民中路消防队楼顶","人民西路防洪渠十字","二号桥东","清渭楼","北上召十字"};
    /**
     * Stream addresses in the same order as videos. Each entry is passed unchanged as the "path"
     * extra.
     */
    String rstps[] = {"rtsp://203.0.113.10:554/pag://10.63.32.53:7302:00000000001310010229:0:SUB:TCP?cnid=100001&pnid=1&auth=0",
                    "rtsp://203.0.113.10:554/pag://10.63.32.53:7302:00000000001310010176:0:SUB:TCP?cnid=100001&pnid=1&auth=0",
                    "rtsp://203.0.113.10:554/pag://10.63.32.53:7302:00000000001310019512:0:SUB:TCP?cnid=100001&pnid=1&auth=0",
                    "rtsp://203.0.113.10:554/pag://10.63.32.53:7302:00000000001310019209:0:SUB:TCP?cnid=100001&pnid=1&auth=0",
                    "rtsp://203.0.113.10:554/pag://10.63.32.53:7302:00000000001310019310:0:SUB:TCP?cnid=100001&pnid=1&auth=0",
                    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startvlc);
        lv_rstp_video = (ListView) findViewById(R.id.lv_rstp_video);
        lv_rstp_video.setAdapter(new MyAdapter());
        lv_rstp_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(StartVlcActivity.this, VideoPlayActivity.class);
                // The row position indexes rstps directly, so tapping the third row sends
                // rstps[2]. VideoPlayActivity reads the address back under the same "path" key.
                intent.putExtra("path", rstps[position]);
                startActivity(intent);
            }
        });

        //返回按钮
        ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Only videos decides the row count; rstps is never consulted here.
            return videos.length;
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
            // Each call builds a new row: a square play icon followed by the label, laid out
            // horizontally.
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(10,10,10,10);
            TextView textView = new TextView(getApplicationContext());
            textView.setText(videos[position]);
            textView.setPadding(50, 50, 50, 50);
            textView.setTextSize(20);
            textView.setTextColor(Color.BLACK);
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.drawable.play_video);
            // The one value from UiUtils.dip2px is used for both width and height, so the icon
            // stays square.
            int dip2px = UiUtils.dip2px(60, getApplicationContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip2px, dip2px);
            imageView.setLayoutParams(params);
            // The icon is added before the text, so it sits on the left of the horizontal row.
            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            return linearLayout;
        }
    }
}
