/*
 * Adapter that shows a list of push entries by name, with a dot on exactly one selected row. It
 * keeps its own copy of the entries, which refreshData replaces wholesale. refreshDot moves the
 * selection, and both redraw through notifyDataSetChanged.
 */
package com.cydarex.qklive.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.PushUrlData;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.adapter.holder.ViewHolder;

public class UrlListAdapter extends BaseAdapter {

	/**
	 * Owned list; callers' lists are copied into it, never kept.
	 */
	private List<PushUrlData> data = new ArrayList<PushUrlData>();
	private Context context;
	/**
	 * Starts at 0 and is not reset by refreshData. After the list shrinks below it, no row shows
	 * the dot until refreshDot is called.
	 */
	private int selectPos = 0;

	public UrlListAdapter(Context c) {
		context = c;
	}

	public void refreshData(List<PushUrlData> _data) {
		data.clear();
		// A null argument makes addAll throw, after the list has already been cleared.
		data.addAll(_data);
		notifyDataSetChanged();
	}

	public void refreshDot(int pos) {
		selectPos = pos;
		notifyDataSetChanged();
	}

	public int getPosition() {
		return selectPos;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are positions, so an id changes when the data is refreshed.
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		PushUrlData lpdu = data.get(position);

		Holder holder = null;
		// Recycled rows reuse their tagged Holder instead of inflating and injecting again.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.url_list_item, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		holder.tvUrl.setText(lpdu.getName());

		// Both branches set visibility because a recycled row keeps whatever its previous position
		// had. INVISIBLE keeps the dot's space, so row text stays aligned.
		if (position == selectPos) {
			holder.ivDot.setVisibility(View.VISIBLE);
		} else {
			holder.ivDot.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	class Holder extends ViewHolder {
		@InjectView(id = R.id.tvLitemUrl)
		TextView tvUrl;
		@InjectView(id = R.id.ivLitemDot)
		ImageView ivDot;

		public Holder(View v) {
			super(v);
		}
	}

}
