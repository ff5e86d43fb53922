/*
 * Binds one storage row: a label made of the storage string plus a 1-based index, the free and
 * total sizes, and which of two check icons is visible. Its click listener makes this row the only
 * selected entry in the activity's sdList and saves its free size and path. It then refreshes the
 * list through the activity's adapter.
 */
package com.cydarex.qklive.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.adapter.holder.ViewHolder;

class SdViewHolder extends ViewHolder {
	final SdCardActivity activity;

	@InjectView(id = R.id.lySdSelect)
	private LinearLayout lySdSelect;

	@InjectView(id = R.id.tvName)
	private TextView tvName;

	@InjectView(id = R.id.tvStorageFree)
	private TextView tvStorageFree;

	@InjectView(id = R.id.tvStorageAll)
	private TextView tvStorageAll;

	@InjectView(id = R.id.ivSdSelect)
	private ImageView ivSdSelect;

	@InjectView(id = R.id.ivSdUnSelect)
	private ImageView ivSdUnSelect;

	public SdViewHolder(SdCardActivity activity, View view) {
		super(view);
		this.activity = activity;
	}

	public void init (final SDStatus status, final int position){
		// Position 0 is shown as the storage label followed by 1.
		tvName.setText(this.activity.getString(R.string.storage) + (position+1));
		tvStorageFree.setText(status.getFree());
		tvStorageAll.setText("/" + status.getAll());
		if(status.isBSelect()){
			ivSdSelect.setVisibility(View.VISIBLE);
			ivSdUnSelect.setVisibility(View.GONE);
		}else{
			ivSdSelect.setVisibility(View.GONE);
			ivSdUnSelect.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every init, so a reused row always acts on its current
		// position and status.
		lySdSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Example: with three entries and position 1 clicked, entries 0 and 2 become
				// unselected and entry 1 becomes selected. Its free size and path are saved.
				// status is the item at that same position, so its path matches entry 1.
				for (int i = 0; i < SdViewHolder.this.activity.sdList.size(); i++) {
					if(i == position){
						SdViewHolder.this.activity.sdList.get(i).setBSelect(true);
						SdViewHolder.this.activity.freeSize = SdViewHolder.this.activity.sdList.get(i).getFree();
						ConfigureManagerUtil.putSDFreeSize(SdViewHolder.this.activity,SdViewHolder.this.activity.freeSize);
						ConfigureManagerUtil.putSDCardPath(SdViewHolder.this.activity, status.getPath());
					}else{
						SdViewHolder.this.activity.sdList.get(i).setBSelect(false);
					}
				}
				// Rebinds all visible rows so each row's icons follow the new flags.
				SdViewHolder.this.activity.sdAdapter.notifyDataSetChanged();
			}
			
		});
	}
}
