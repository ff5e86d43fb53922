/*
 * Lets the user pick a capture size with eight radio buttons and a video bitrate from a list of
 * twenty rows. Each choice is stored at once through ConfigureManagerUtil, so both header buttons
 * simply close the screen. The field selected is shared state: the activity sets it from the
 * stored bitrate or from a size choice, and StreamAdapter reads it to check one row and writes it
 * when a row is tapped. Bitrate and index convert as bitrate = (selected + 1) * 100.
 */
package com.cydarex.qklive.ui.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.droidparts.annotation.inject.InjectView;

public class StreamActivity extends BaseActivity {
    StreamAdapter adapter;
    /**
     * Row index in the bitrate list; 0 means 100 kbps and 19 means 2000 kbps.
     */
    int selected = 1;

    int[] mBitRates;
    int mBitRate;
    int mCameraSize;
    @InjectView(id = R.id.lv_stream)
    ListView lvStream;
   
    @InjectView(id = R.id.btn_left, click = true)
    ImageButton btnLeft;
    
    @InjectView(id = R.id.btn_right, click = true)
    TextView btnRight;
    
    @InjectView(id = R.id.tv_title)
    TextView tvTitle;
    
    @InjectView(id = R.id.rb_1, click = true)
    RadioButton rb1;
    @InjectView(id = R.id.rb_2, click = true)
    RadioButton rb2;
    @InjectView(id = R.id.rb_3, click = true)
    RadioButton rb3;
    @InjectView(id = R.id.rb_4, click = true)
    RadioButton rb4;
    @InjectView(id = R.id.rb_5, click = true)
    RadioButton rb5;
    @InjectView(id = R.id.rb_6, click = true)
    RadioButton rb6;
    @InjectView(id = R.id.rb_7, click = true)
    RadioButton rb7;
    @InjectView(id = R.id.rb_8, click = true)
    RadioButton rb8;
    
    @InjectView(id = R.id.rg_stream, click = true)
    RadioGroup rgStream;
    
    private int mSize = 20;

    @Override
    public void onPreInject() { 
        // The layout must be set before injection fills the annotated fields.
        super.setContentView(R.layout.activity_stream);
    }

    @Override
    protected void onPostCreate() {
        tvTitle.setText("分辨率");
        btnRight.setText("完成");

        adapter = new StreamAdapter(this,this);
        lvStream.setAdapter(adapter);
        
        mBitRate = ConfigureManagerUtil.getVideoBitRate(this);
        Log.i("debug", "mBitRate:"+mBitRate+"kbps");
        
        mCameraSize = ConfigureManagerUtil.getVideoCameraSize(this);
        Log.i("debug", "mCameraSize:"+mCameraSize+" ");
        
        // Example: a stored 500 kbps gives 500/100 - 1 = 4, the fifth row; 550 also gives 4
        // because of integer division.
        selected = (mBitRate/100)-1;

        //恢复已保存的采集分辨率
        if (mCameraSize==1) {
            rb1.setChecked(true);
        }else if (mCameraSize==2) {
            rb2.setChecked(true);
        }else if (mCameraSize==3) {
            rb3.setChecked(true);
        }else if (mCameraSize==4) {
            rb4.setChecked(true);
        }else if (mCameraSize==5) {
            rb5.setChecked(true);
        }else if (mCameraSize==6) {
            rb6.setChecked(true);
        }else if (mCameraSize==7) {
            rb7.setChecked(true);
        }else if (mCameraSize==8) {
            rb8.setChecked(true);
        }
        
        rgStream.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Each size also picks a default bitrate row; for example rb2 gives selected 5,
				// which is 600 kbps, and rb8 gives 11, which is 1200 kbps.
				if (rb1.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 1);
					selected = 1;
				}else if (rb2.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 2);
					selected = 5;
				}else if (rb3.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 3);
					selected = 1;
				}else if (rb4.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 4);
					selected = 4;
				}else if (rb5.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 5);
					selected = 5;
				}else if (rb6.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 6);
					selected = 7;
				}else if (rb7.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 7);
					selected = 9;
				}else if (rb8.isChecked()) {
					ConfigureManagerUtil.putVideoCameraSize(StreamActivity.this, 8);
					selected = 11;
				}
				
				// The bitrate is saved together with the size, so picking a size resets any
				// bitrate chosen earlier in the list.
				ConfigureManagerUtil.putVideoBitRate(StreamActivity.this, (selected+1)*100);
				adapter.notifyDataSetChanged();
			}
		});
        
        // Redraws the list so the row matching the restored bitrate shows as checked.
        adapter.notifyDataSetChanged();
        
    }
    
    /**
     * Holds no data of its own: each row's label and checked state come from its position and from
     * activity.selected.
     */
    static class StreamAdapter extends BaseAdapter {
        final StreamActivity activity;
		Context context;
        public StreamAdapter(StreamActivity activity, Context context) {
            super();
            this.activity = activity;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at twenty rows, covering 100 to 2000 kbps in steps of 100.
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater lf = LayoutInflater.from(activity);
            View view = lf.inflate(R.layout.item_stream_layout, null);
            TextView tvBitRate = (TextView) view.findViewById(R.id.tv_bitRate);
            RadioButton rbSelect = (RadioButton) view.findViewById(R.id.rb_size_stream_item);
            // Only the row equal to selected is checked, so no row is checked when the stored
            // bitrate maps outside 0..19.
            if (position==activity.selected) {
                rbSelect.setChecked(true);
            }else {
                rbSelect.setChecked(false);
            }
            tvBitRate.setText("码率:"+(position+1)*100+"kbps");
            // Tapping a row stores only the bitrate and leaves the stored capture size unchanged;
            // the redraw moves the check mark.
            rbSelect.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    activity.selected = position;
                    ConfigureManagerUtil.putVideoBitRate(context, (activity.selected+1)*100);
                    Log.i("debug","==========================>select:" + (activity.selected+1)*100);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
        
    }

    /**
     * Settings are already saved on each change, so both buttons only close the screen.
     */
    @Override
    public void onClick(View v) {
        if (v==btnLeft) {
            close();
        }else if (v==btnRight) {
        	close();
        }
    }
    
}
