/*
 * Lists the push URLs held in GlobalVar after a private login. A tap marks one as selected through
 * the adapter, and the live button starts LiveActivity with the selected URL as "stream_push". The
 * adapter and the button both read the same GlobalVar list, so the adapter's position is an index
 * into it. The settings button opens SettingActivity.
 */
package com.cydarex.qklive.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.MainBaseActivity;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.PushUrlData;
import com.cydarex.qklive.ui.live.LiveActivity;
import com.cydarex.qklive.ui.setting.SettingActivity;

import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * After a private login: the login's push URLs, a tap selects one and the live button goes live
 * with it.
 */
public class PrivateList extends MainBaseActivity {

	@InjectView(id = R.id.lv_private)
	private ListView lvPrivate;

	@InjectView(click = true, id = R.id.btn_private_live)
	private Button btnLive;

	@InjectView(click = true, id = R.id.xlist_ib_setting)
	private ImageButton btnSetting;

	private UrlListAdapter adapter;

	@Override
	public void onPreInject() {
		setContentView(R.layout.page_private);
	}

	@Override
	protected void onPostCreate() {
		adapter = new UrlListAdapter(this);
		adapter.refreshData(GlobalVar.getInstance().getListPsuhData());
		lvPrivate.setAdapter(adapter);
		lvPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only moves the selection mark; going live waits for the button.
				adapter.refreshDot(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnLive) {
			List<PushUrlData> urls = GlobalVar.getInstance().getListPsuhData();
			// With an empty list, or a position past the end, the button does nothing; e.g.
			// position 0 with no URLs starts nothing.
			if (adapter.getPosition() < urls.size()) {
				Intent intent = new Intent(this, LiveActivity.class);
				// Only the selected entry's URI is passed to LiveActivity, not the whole entry.
				intent.putExtra("stream_push", urls.get(adapter.getPosition()).getUri());
				startActivity(intent);
			}
		} else if (v == btnSetting) {
			startActivity(new Intent(this, SettingActivity.class));
		}
	}
}
