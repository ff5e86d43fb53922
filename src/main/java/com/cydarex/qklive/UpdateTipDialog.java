/*
 * Shows a styled dialog that announces a new version with its remark text. Cancel closes the
 * dialog. Update starts UpdateService with the version's download URL and force flag, then closes
 * the dialog.
 */
package com.cydarex.qklive;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.bean.common.AppVersion;

public class UpdateTipDialog extends Dialog implements View.OnClickListener {
	private final Context context;
	private TextView tvTitle;
	private TextView tvCancel;
	private TextView tvUpdate;
	private TextView tvRemark;
	private final AppVersion appVersion;

	public UpdateTipDialog(Context context, AppVersion appVersion) {
		super(context, R.style.dialog_update_tip);
		this.context = context;
		this.appVersion = appVersion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_update_tip);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvRemark = (TextView) findViewById(R.id.dialog_remark);
		tvCancel = (TextView) findViewById(R.id.dialog_cancel);
		tvUpdate = (TextView) findViewById(R.id.dialog_update);
		tvCancel.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);

		// The view lookups above must come after setContentView, otherwise findViewById has no
		// layout to search.
		tvTitle.setText("发现新版本V" + appVersion.getVersion_string());
		tvRemark.setText(appVersion.getRemark());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			dismiss();
			break;
		case R.id.dialog_update:
			// The extra keys "url" and "update_force" must match the keys that
			// UpdateService.onStartCommand reads.
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("url", appVersion.getDownload_url());
			intent.putExtra("update_force", appVersion.getUpdate_force());
			context.startService(intent);
			dismiss();
			break;
		}
	}
}
