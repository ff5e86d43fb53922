package com.cydarex.qklive.ui;

import android.content.Intent;
import android.view.View;

import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.bean.common.Result;
import com.cydarex.qklive.business.MiscService;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.ui.login.PriLoginT2Main;
import com.cydarex.qklive.util.CacheUtil;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.util.L;

/**
 * The launcher, and where log-out lands: checks the version, as UrlList does, so that the update
 * prompt and the Settings update row have it, then opens the login screen whatever the outcome.
 */
public class MainT2Activity extends BaseActivity {

	@Override
	protected void onPostCreate() {
		MiscService.checkVersion(this, HttpUtil.getVersionServerUrl());
	}

	@ReceiveEvents(name = MiscService.EVT_CHECKVERSION)
	private void onCheckVersion(String flag, Object arg) {
		CydarexEvent event = (CydarexEvent) arg;
		Object obj = event.getObj();
		if (obj instanceof Result && "RESULT_OK".equals(((Result) obj).getResult())) {
			AppVersion appVersion = (AppVersion) ((Result) obj).getValue();
			GlobalVar.getInstance().setAppVersion(appVersion);
			CacheUtil.saveSerializableObject(appVersion, CacheUtil.CACHE_VERSION);
			HttpUtil.setAppkeyServerUrl(appVersion.getServer_url());
		} else {
			L.w("version check failed: %s", event.getArgStr());
		}
		startActivity(new Intent(this, PriLoginT2Main.class));
		close();
	}

	@Override
	public void onClick(View v) {
	}
}
