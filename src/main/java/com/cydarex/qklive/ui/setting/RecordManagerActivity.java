/*
 * Lists the .mp4 files in the record folder, found under the storage path saved in settings, in
 * reverse name order. A tapped file plays in whichever app handles video/mp4. records and the
 * adapter's names are filled in the same loop, so a list position indexes both.
 */
package com.cydarex.qklive.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * The recordings in the chosen storage's record folder, newest first; a tap opens one.
 */
public class RecordManagerActivity extends BaseActivity {

	@InjectView(id = R.id.lv_record)
	private ListView lvRecord;

	@InjectView(id = R.id.btnBack, click = true)
	private ImageButton btnBack;

	private final List<File> records = new ArrayList<File>();

	@Override
	public void onPreInject() {
		setContentView(R.layout.activity_record_manager);
	}

	@Override
	protected void onPostCreate() {
		File dir = new File(ConfigureManagerUtil.getSdCardPath(this), ConfigureConstants.CYDAREX_PATH_RECORD);
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = dir.listFiles();
		List<String> names = new ArrayList<String>();
		if (files != null) {
			// Sorts by path name, and the loop walks from the end; e.g. a.mp4 and b.mp4 are shown
			// as b.mp4 then a.mp4.
			Arrays.sort(files);
			for (int i = files.length - 1; i >= 0; i--) {
				// Only names ending in ".mp4", case-sensitively; other files are not shown and
				// take no position.
				if (files[i].getName().endsWith(".mp4")) {
					records.add(files[i]);
					names.add(files[i].getName());
				}
			}
		}
		lvRecord.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(records.get(position)), "video/mp4");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			close();
		}
	}
}
