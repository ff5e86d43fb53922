/*
 * Feeds the activity's sdList to the ListView. It reads the list on every call, so changes
 * followed by notifyDataSetChanged appear on screen. Rows are inflated from item_sdcard once and
 * then reused through an SdViewHolder stored in the view's tag.
 */
package com.cydarex.qklive.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydarex.qklive.R;

class SdAdapter extends BaseAdapter {
	final SdCardActivity activity;
	
	SdAdapter(SdCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.sdList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.sdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SdViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.item_sdcard, null);
			holder = new SdViewHolder(this.activity,convertView);
			convertView.setTag(holder);
		} else {
			holder = (SdViewHolder) convertView.getTag();
		}
		SDStatus status = (SDStatus) getItem(position);
		// init must also run on reused rows, because the holder still shows the previous
		// position's data and click listener until it is rebound.
		holder.init(status, position);
		return convertView;
	}
	
	

}
