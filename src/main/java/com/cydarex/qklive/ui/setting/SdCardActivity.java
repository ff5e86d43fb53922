/*
 * Lists mounted storage volumes and keeps one of them selected. getSdList calls StorageManager's
 * getVolumePaths and getVolumeState by reflection and builds an SDStatus for each mounted volume,
 * with sizes formatted in M or G. It marks the volume whose path matches the saved one; if none
 * matches, it selects the first volume and saves it. sdList, freeSize and sdAdapter are
 * package-visible so SdAdapter and SdViewHolder can read and update them. getSdList must fill
 * sdList before the adapter is attached.
 */
package com.cydarex.qklive.ui.setting;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.PublicUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectSystemService;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class SdCardActivity extends BaseActivity {

	@InjectView(id = R.id.lvSd)
	private ListView lvSd;
	
	@InjectView(id = R.id.tvTitle)
	private TextView tvTitle;

	@InjectView(id = R.id.btnBack, click = true)
	private ImageButton btnBack;
	
	@InjectSystemService(Context.STORAGE_SERVICE)
	private StorageManager sm;

	List<SDStatus> sdList = new ArrayList<SDStatus>();
	
	/**
	 * Free-size text of the selected volume, which is also saved through putSDFreeSize.
	 */
	String freeSize = "";
	
	SdAdapter sdAdapter = null;
	
	@Override
	public void onPreInject() {
		super.setContentView(R.layout.activity_setting_sdcard);
	}

	@Override
	protected void onPostCreate() {
		tvTitle.setText(R.string.tv_sd_storage);
		initSdListView();
	}

	public void initSdListView() {
		this.getSdList();
		sdAdapter = new SdAdapter(this);
		lvSd.setAdapter(sdAdapter);
	}

	/*
	 * 获得sd卡的路径
	 */
	private void getSdList(){
		try {
			// The methods are looked up by name at runtime. Any exception, such as a missing
			// method or a null result, goes to the catch and leaves sdList with the entries added
			// so far.
			Method method_volumePaths = sm.getClass().getMethod(
					"getVolumePaths", new Class[] {});
			String[] paths = (String[]) method_volumePaths.invoke(sm,
					new Object[] {});
			boolean isSelect = false;
			int nIsSelect = 0;
			for (int i = 0; i < paths.length; i++) {
				Method method_getVolumeState = sm.getClass().getMethod(
						"getVolumeState", new Class[] { String.class });
				String s = (String) method_getVolumeState.invoke(sm,
						new Object[] { paths[i] });
				// Only mounted volumes get a row, so list indexes can differ from indexes in
				// paths.
				if (s.equals(Environment.MEDIA_MOUNTED)) {
					SDStatus sd = new SDStatus(this);
					sd.setPath(paths[i]);
					long sdFree = PublicUtils.getSDFreeSize(paths[i]);
					long sdAll = PublicUtils.getSDAllSize(paths[i]);
					DecimalFormat df = new DecimalFormat("##0.0");
					// The sizes are treated as megabytes. Values below 1024 print as is, for
					// example "512M". Larger values are divided by 1024 and shown with one
					// decimal, so 2560 becomes "2.5G".
					if(sdFree < 1024){
						sd.setFree(sdFree + "M");
					}else{
						sd.setFree(df.format((float)sdFree/1024) + "G");
					}
					if(sdAll < 1024){
						sd.setAll(sdAll + "M");
					}else{
						sd.setAll(df.format((float)sdAll/1024) + "G");
					}
					String cancelPath = ConfigureManagerUtil.getSdCardPath(this);
					if(cancelPath.equals(paths[i])){
						sd.setBSelect(true);
						isSelect = true;
						// index within sdList, which skips unmounted volumes
						nIsSelect = sdList.size();
					}else{
						sd.setBSelect(false);
					}
					sdList.add(sd);
				}
			}
			// When no mounted volume matches the saved path, the first entry becomes the selection
			// and its free size and path are saved. With no mounted volumes, nothing is saved.
			if(isSelect == false){
				if(sdList.size() > 0){
					sdList.get(0).setBSelect(true);
					freeSize = sdList.get(0).getFree();
					ConfigureManagerUtil.putSDFreeSize(this, freeSize);
					ConfigureManagerUtil.putSDCardPath(this, sdList.get(0).getPath());
				}
			}else{
				// The saved path already matches here, so only the free size is refreshed.
				ConfigureManagerUtil.putSDFreeSize(this,sdList.get(nIsSelect).getFree());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			// Returns result code 277 to the caller. The selection itself was already saved when a
			// row was clicked.
			SdCardActivity.this.setResult(277);
			close();
		}else{
			L.w("unknown view type,%s", v.toString());
		}
	}

	
}
