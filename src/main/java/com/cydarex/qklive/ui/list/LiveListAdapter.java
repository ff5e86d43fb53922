/*
 * Adapter that shows the user's activities in the list on the publish screen. refreshData copies
 * the given rows into the adapter's own ArrayList, so later changes to the caller's list show only
 * after the next refreshData. Each row keeps a LiveListAdapterHolder in its view tag for reuse.
 * The status label is chosen from startRemain and isLive.
 */
package com.cydarex.qklive.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.ActivityResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	private List<ActivityResponse> data = new ArrayList<ActivityResponse>();
	private Context context;

	public LiveListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is cleared before the copy, so each call replaces the contents rather than
	 * appending. The caller passes its full accumulated list.
	 */
	public void refreshData(List<ActivityResponse> page) {
		data.clear();
		data.addAll(page);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveListAdapterHolder holder = null;
		ActivityResponse info = data.get(position);
		// A recycled row already carries its holder in the tag, so views are looked up only when a
		// row is first inflated.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xlistview_activity, null);
			
			holder = new LiveListAdapterHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (LiveListAdapterHolder) convertView.getTag();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		holder.tvName.setText(info.getName());
		holder.tvStartTime.setText(format.format(info.getStartTime()));
		holder.tvEndTime.setText(format.format(info.getEndTime()));
		// A positive startRemain marks an activity that has not started. Otherwise both live
		// labels share one background, and the text depends on whether isLive equals 1.
		if (info.getStartRemain() > 0) {
			holder.tvState.setBackgroundColor(0x8F2297FA);
			holder.tvState.setText("预告");
		} else {
			if (info.getIsLive()==1) {
				holder.tvState.setBackgroundColor(0xFFF33434);
				holder.tvState.setText("正在直播");
			} else {
				holder.tvState.setBackgroundColor(0xFFF33434);
				holder.tvState.setText("直播中");
			}
		
		}
		return convertView;
	}

}
