/*
 * Caches the four TextViews of one list row. The ViewHolder base, given the row view, fills the
 * annotated fields, and the adapter creates one holder per inflated row.
 */
package com.cydarex.qklive.ui.list;

import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.R;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.adapter.holder.ViewHolder;

class LiveListAdapterHolder extends ViewHolder {

	@InjectView(id = R.id.activity_tvName)
	TextView tvName;

	@InjectView(id = R.id.tv_start_time)
	TextView tvStartTime;

	@InjectView(id = R.id.tv_end_time)
	TextView tvEndTime;

	@InjectView(id = R.id.activity_tvState)
	TextView tvState;

	final LiveListAdapter adapter;

	public LiveListAdapterHolder(LiveListAdapter adapter,
			View contentView) {
		super(contentView);
		this.adapter = adapter;
	}

}
