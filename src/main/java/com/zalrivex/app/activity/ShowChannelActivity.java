/*
 * Loads the channel list from the ZaldaRo SDK on a background thread, then finishes setup on the
 * main thread through a Handler. That step wires the views, starts the small NBPVideoView on the
 * chosen channel, works out each channel's current program name from its EPG, and fills the list
 * adapter. currentServiceID is shared state: the loader thread sets it first, row taps replace it,
 * and the big-screen button hands it to PlayActivity. findViews must run only after the list has
 * arrived, since playback, the marquee and the adapter all read list_channel and currentServiceID.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldaro.NBPChannelInfo;
import com.zaldaro.ZaldaRo;
import com.zaldaro.NBPEPGInfo;
import com.zaldaro.NBPError;
import com.zaldaro.NBPPlayerEvent;
import com.zaldaro.NBPVideoLayoutMode;
import com.zaldaro.NBPVideoView;
import com.zaldaro.OnUserAuthListener;
import com.zaldaro.OnVideoPlayListener;
import com.zalrivex.app.customview.MarqueeTextView;
import com.zalrivex.o2o.community.gd.custom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the channel list beside a small player. The player starts on the third channel of the
 * list (the last one of a shorter list), and tapping a row switches to that channel.
 */
public class ShowChannelActivity extends Activity implements OnVideoPlayListener,OnUserAuthListener {
    private List<NBPChannelInfo> list_channel = new ArrayList<NBPChannelInfo>();
    /**
     * Stays empty when the SDK returns no channels, and while it is empty the big-screen button
     * does nothing.
     */
    private String currentServiceID = "";//当前频道编号
    private NBPVideoView nvv_player;
    private ImageView iv_back;
    private ProgressBar pb_loaging_small;
    private ImageView iv_big_screen;
    private ChannelAdapter adapter;
    /**
     * Holds one entry per channel in list order, so ChannelAdapter can read program_names.get(i)
     * for row i.
     */
    private List<String> program_names = new ArrayList<>();
    private MarqueeTextView mtv_program_info;//节目单跑马灯


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_channel);

        //获取频道列表
        new Thread() {
            public void run() {
                // Runs off the main thread; list_channel and currentServiceID are only read once
                // the message below is handled, after loading is done.
                list_channel = ZaldaRo.N_GetChannelList();
                // Index 2 is the channel played first; a shorter list starts on its last channel.
                if (!list_channel.isEmpty()) {
                    // With five channels this picks index 2; with one channel, Math.min(2, 0)
                    // picks index 0.
                    currentServiceID = list_channel.get(Math.min(2, list_channel.size() - 1)).getServiceID();
                }
                // Hands off to handleMessage, which does all the view work.
                handler.sendEmptyMessage(0);

            }
        }.start();
    }
    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * Handler binds to that thread's looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A list that arrives after the screen is gone starts nothing.
            if (isDestroyed()) {
                return;
            }
            // Sets the adapter before program_names and map_channel are filled, but rows are only
            // drawn on a layout pass after this method returns, when both are complete.
            findViews();
            //频道名与图标的对应关系放入map集合
            for (int i = 0; i < keys.length; i++) {
                // Pairs keys[i] with values[i]; both arrays hold 30 entries in matching order, so
                // adding a channel icon means appending to both at the same position.
                map_channel.put(keys[i], values[i]);
            }

            //获取各频道在当前系统时间下的节目名
            for (int i = 0; i < list_channel.size(); i++) {
                // One EPG request per channel, made on the main thread before the screen is shown.
                List<NBPEPGInfo> epg = ZaldaRo.N_GetEPG(list_channel.get(i).getServiceID());
                if (epg == null || epg.isEmpty()) {
                    program_names.add("未知"); //当前频道没有节目单信息，显示未知
                } else {
                    long[] time = new long[epg.size()];//各节目开始时间与当前时间的差（分钟）
                    //当前时间
                    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Formatting now and parsing it back through the same minute pattern drops the
                    // seconds, so both sides of the difference are whole minutes.
                    String nowtime = d.format(new Date());
                    for (int j = 0; j < epg.size(); j++) {
                        String testtime = epg.get(j).getDate() + " " + epg.get(j).getStartTime();
                        try {
                            //1.获取当前时间和节目时间之间的时间差
                            long result = (d.parse(nowtime).getTime() - d.parse(testtime).getTime()) / 60000;
                            // A program that has not started yet is never the current one.
                            time[j] = result < 0 ? Long.MAX_VALUE : result;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    //2.取最小值
                    int index = getMin(time);//获取最小值索引
                    // getMin picks the smallest gap, which is the program that started most
                    // recently. In the example the 21:00 entry becomes Long.MAX_VALUE, so 20:00
                    // wins. If every program is still to come, all entries tie at Long.MAX_VALUE
                    // and index 0 is taken.
                    program_names.add(epg.get(index).getProgramName());
                }
            }


            //显示界面
            iv_big_screen.setVisibility(View.VISIBLE);
            // The two buttons appear only now, after the list and the program names are set.
            iv_back.setVisibility(View.VISIBLE);

        }

    };

    // 展示图标的map  "频道名"--"图片资源"
    private Map<String, Integer> map_channel = new HashMap<>();
    // 频道对应的图标
    String[] keys = {"CCTV 1", "CCTV 3", "CCTV 5", "CCTV 6", "CCTV 9", "CCTV 10", "CCTV 12", "陕西2套", "陕西8套", "深圳卫视", "北京卫视", "东方卫视",
            "湖南卫视", "重庆卫视", "天津卫视", "辽宁卫视", "江苏卫视", "浙江卫视", "山东卫视", "山西卫视", "湖北卫视", "安徽卫视", "第一剧场",
            "风云剧场", "怀旧剧场", "国际军事", "风云足球", "环球奇观", "游戏风云", "世界地理"};
    int[] values = {R.drawable.cctv1, R.drawable.cctv3, R.drawable.cctv5, R.drawable.cctv6, R.drawable.cctv9, R.drawable.cctv10,
            R.drawable.cctv12, R.drawable.sx2, R.drawable.sx8, R.drawable.sztv, R.drawable.bjtv, R.drawable.dftv, R.drawable.hntv,
            R.drawable.cqtv, R.drawable.tjtv, R.drawable.lntv, R.drawable.jstv, R.drawable.zjtv, R.drawable.sdtv, R.drawable.sxtv,
            R.drawable.hbtv, R.drawable.ahtv, R.drawable.dyjc, R.drawable.fyjc, R.drawable.hjtv, R.drawable.cctv7,
            R.drawable.fyzq, R.drawable.hqqg, R.drawable.yxfy, R.drawable.sjdl
    };

    /**
     * Shared by the back and big-screen buttons, which it tells apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.iv_big_screen://打开播放页
                    // PlayActivity receives the channel under the extra key "serviceId"; with no
                    // channel loaded the tap does nothing.
                    if (!TextUtils.isEmpty(currentServiceID)) {//需要传递频道id
                        Intent intent = new Intent(ShowChannelActivity.this, PlayActivity.class);
                        intent.putExtra("serviceId",currentServiceID);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * 返回数组中最小的元素索引
     * @param arr
     * @return
     */
    private int getMin(long[] arr) {
        // Reads arr[0] without a length check, so callers must pass a non-empty array; the handler
        // does this by skipping empty EPG lists. The strict < keeps the first index on ties.
        long min = arr[0];
        int d = 0;
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
                d = i;
            }
        }
        return d;
    }

    private void findViews() {
        // 关闭界面的按钮
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(listener);
        // 加载条
        pb_loaging_small = (ProgressBar) findViewById(R.id.pb_loaging_small);
        // 视频控件
        nvv_player = (NBPVideoView) findViewById(R.id.nvv_player);
        nvv_player.setOnUserAuthListener(this);// 认证监听
        nvv_player.setOnVideoPlayListener(this);// 播放情况监听
        nvv_player.setVideoLayoutMode(NBPVideoLayoutMode.ORIGIN);
        // Starts the channel the loader thread chose, or an empty id when the SDK returned no
        // channels.
        nvv_player.startPlay(currentServiceID, "", "");// 开始播放
        // 打开播放页的按钮
        iv_big_screen = (ImageView) findViewById(R.id.iv_big_screen);
        iv_big_screen.setOnClickListener(listener);
        // 节目单跑马灯
        mtv_program_info = (MarqueeTextView) findViewById(R.id.mtv_program_info);
        // The marquee shows the whole EPG of the playing channel, not just the current program.
        mtv_program_info.setText(getPrograms(currentServiceID));//跑马灯显示当前节目单信息
        // 频道列表
        ListView lv_channel = (ListView) findViewById(R.id.lv_channel);
        adapter = new ChannelAdapter();
        lv_channel.setAdapter(adapter);
        lv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //切换频道，显示加载条，切换视频
                pb_loaging_small.setVisibility(View.VISIBLE);
                // The loading bar shown here is hidden again in OnPlayerPrepared.
                nvv_player.stopPlay();
                nvv_player.startPlay(list_channel.get(i).getServiceID(), "", "");
                // Updating the shared id keeps the big-screen button pointed at the channel now
                // playing.
                currentServiceID = list_channel.get(i).getServiceID();


                // Fetches a fresh EPG for the new channel on the main thread.
                mtv_program_info.setText(getPrograms(currentServiceID));


            }
        });
    }

    /**
     * 获取所有的电视节目单信息
     */
    private String getPrograms(String serviceID) {
        String program = "";
        // Example: entries 20:00 News and 21:00 Film give "20:00 News   21:00 Film   ". An empty
        // list gives an empty string, while a null list gives the no-schedule text.
        List<NBPEPGInfo> epg = ZaldaRo.N_GetEPG(serviceID);
        if(epg != null){
            StringBuilder sb = new StringBuilder();
            for(NBPEPGInfo nbpepgInfo:epg){
                sb.append(nbpepgInfo.getStartTime()+" "+nbpepgInfo.getProgramName()+"   ");
            }
            program = sb.toString();
        }else{
            program = "没有节目单";
        }
        return program;
    }
    /**
     * 销毁播放器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 频道列表加载完成前退出时播放器尚未创建
        if (nvv_player != null) {
            nvv_player.stopPlay();
        }
        // Called on every exit, including one before the channel list finished loading.
        ZaldaRo.N_Release();
    }

    /**
     * 落地页频道列表的item样式
     */
    class ViewHolder {
        /**
         * Stored on each row with setTag so that recycled rows skip the findViewById lookups.
         */
        TextView tv_channel_name;//频道名
        TextView tv_program_name;//节目单
        ImageView iv_channel;
    }

    /**
     * 节目列表的适配器
     */
    class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows list_channel, which the loader thread has replaced before the
            // adapter is created.
            return list_channel.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the row position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ShowChannelActivity.this, R.layout.channel_item, null);
                holder.tv_channel_name = (TextView) view.findViewById(R.id.tv_channel_name);
                holder.tv_program_name = (TextView) view.findViewById(R.id.tv_program_name);
                holder.iv_channel = (ImageView) view.findViewById(R.id.iv_channel);
                view.setTag(holder);
            } else {
                // A recycled row already carries the holder attached in the branch above.
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_channel_name.setText(list_channel.get(i).getServiceName());
            if (program_names != null) {
                holder.tv_program_name.setText(program_names.get(i));
            } else {
                holder.tv_program_name.setText("未知节目信息");
            }
            //添加节目对应的图片
            Integer integerImg = map_channel.get(list_channel.get(i).getServiceName());
            if (integerImg != null) {
                holder.iv_channel.setImageResource(integerImg);
            } else {
                holder.iv_channel.setImageResource(R.drawable.channel);
            }

            return view;
        }
    }

    //---------------------视频回调----------------------
    @Override
    public void onAuthError(NBPError error) {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public boolean onAutoBindingDeviceRequest(String deviceId) {
        // Answers true to every auto-binding request, whatever the device id.
        return true;
    }

    @Override
    public void OnPlayerError(NBPError error) {

    }

    @Override
    public void OnPlayerEvent(NBPPlayerEvent event) {

    }

    @Override
    public void OnPlayerPrepared() {
        // Ends the loading bar shown by a row tap.
        pb_loaging_small.setVisibility(View.GONE);
    }
}
