/*
 * Shows a popup inflated from popu_no_free_size whose OK text dismisses it when tapped; the caller
 * still has to show it.
 */
package com.cydarex.qklive.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydarex.qklive.R;

public class NoFreeSizeTipDialog extends PopupWindow implements View.OnClickListener {

	private Context context;
	private TextView tvOk;
	
	public NoFreeSizeTipDialog(Context context) {
		this.context = context;
		onInit();
	}

	private void onInit() {
		View v = LayoutInflater.from(context).inflate(R.layout.popu_no_free_size, null);
		tvOk = (TextView) v.findViewById(R.id.tv_no_free_size_ok);
		
		tvOk.setOnClickListener(this);
		
		// The width wraps the content, while the height is fixed by the no_free_size_popu_height
		// dimension.
		int height = (int) context.getResources().getDimension(R.dimen.no_free_size_popu_height);
		this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setHeight(height);
		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
