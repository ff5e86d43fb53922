/*
 * Screen that checks a streaming push URL passed in by intent and, once it passes, opens the live
 * screen for it. Work runs as a chain of bus events. onPostCreate starts a version check.
 * onCheckVersion stores the version and calls login1, which checks the app key. onCloudKey decodes
 * the key reply, sets the JSON server URL and calls login2. onLogin stores the token and runs
 * check(). The shared flag isCheckOk gates the login button, and two switches flip the stored
 * orientation and camera preferences.
 */
package com.cydarex.qklive.ui.list;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cydarex.clientsdk.LiveContext;
import com.cydarex.qklive.AppManager;
import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.AppKeyResponse;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.PushUrlData;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.bean.common.Result;
import com.cydarex.qklive.business.CloudService;
import com.cydarex.qklive.business.MiscService;
import com.cydarex.qklive.business.UserService;
import com.cydarex.qklive.custom.SlipSwitch2;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.ui.live.LiveActivity;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.PublicUtils;
import com.cydarex.qklive.util.RnToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class UrlList extends BaseActivity {

	@InjectView(id = R.id.tv_pushurl)
	private TextView tvPushurl;
	@InjectView(click = true, id = R.id.btn_login)
	private Button btnLogin;
	@InjectView(click = true, id = R.id.iv_close)
	private ImageView ivClose;
	@InjectView(id = R.id.slipSwitchH_v)
	SlipSwitch2 slipSwitchH_v;

	@InjectView(id = R.id.slipSwitchCamera)
	SlipSwitch2 slipSwitchCamera;

	@InjectView(id = R.id.tvForBack)
	TextView tvForBack;
	@InjectView(id = R.id.tvHidenOran)
	TextView tvOran;

	/**
	 * Credentials and push URL come from intent extras in onPostCreate; a missing extra turns the
	 * field to null.
	 */
	String mAppkey = "";
	String mUsername = "";
	String mPassword = "";
	String mPushUrl = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			close();
		}
	};

	@Override
	public void onPreInject() {
		setContentView(getLayoutInflater().inflate(R.layout.list, null));
	}

	@Override
	protected void onPostCreate() {
		Intent intent = getIntent();
		mAppkey = intent.getStringExtra("appkey");
		mUsername = intent.getStringExtra("username");
		mPassword = intent.getStringExtra("password");
		// The push URL extra is read under the key "mPushUrl", unlike the other three keys.
		mPushUrl = intent.getStringExtra("mPushUrl");
		L.i("==================================URLCALL");
		L.i(":mAppkey:" + mAppkey);
		L.i("mUsername:" + mUsername);
		// The password is masked in the log; only null is printed as is.
		L.i("mPassword:" + (mPassword == null ? null : "******"));
		L.i("mPushUrl:" + mPushUrl);
		if (mPushUrl != null) {
			// The URL is appended to the label's existing layout text rather than replacing it.
			tvPushurl.setText(tvPushurl.getText().toString() + mPushUrl);
		}
		MiscService.checkVersion(this, HttpUtil.getVersionServerUrl());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Switch states and labels are reloaded from stored preferences on each resume. A fresh
		// listener is attached each time, replacing the previous one.
		boolean b = ConfigureManagerUtil.getOrientation(this);
		slipSwitchH_v.setSwitchState(b);
		slipSwitchH_v.setOnSwitchListener(new MyOnSwitchListener());
		if (b) {
			tvOran.setText("横");
		} else {
			tvOran.setText("竖");
		}

		boolean c = ConfigureManagerUtil.getCamera(this);
		slipSwitchCamera.setSwitchState(c);
		slipSwitchCamera.setOnSwitchListener(new MyOnSwitchListener());

		if (c) {
			tvForBack.setText("后");
		} else {
			tvForBack.setText("前");
		}
	}

	@ReceiveEvents(name = "MiscService.EVT_CHECKVERSION")
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void onCheckVersion(String flag, Object arg) {
		CydarexEvent cydarexEvent=(CydarexEvent)arg;
		if ("HTTP_RESPONSE_FAIL".equals(cydarexEvent.getResult())) {
			RnToast.showToast(UrlList.this, cydarexEvent.getArgStr());
		} else {
			Result result = (Result) cydarexEvent.getObj();
			// Any result other than RESULT_OK, or none (a reply that is not JSON), closes the
			// screen, so no app key check or login follows.
			if (result == null || !"RESULT_OK".equals(result.getResult())) {
				RnToast.showToast(UrlList.this, HttpUtil.getErrorMsg(result == null ? null : result.getResult()));
				AppManager.getInstance().finishActivity(this);
			} else {
				appVersion = (AppVersion) result.getValue();
				GlobalVar.getInstance().setAppVersion(appVersion);
				CacheUtil.saveSerializableObject(appVersion, "cydarex_version");
				HttpUtil.setAppkeyServerUrl(appVersion.getServer_url());
				// The JSON server URL is cleared here; onCloudKey sets it again only when the
				// decoded app key reply carries a non-empty URI.
				HttpUtil.setJsonServerUrl("");
				login1();
			}
		}
	}

	public void login1() {
		CloudService.CheckAppKey(mAppkey);
	}

	public void login2() {
		UserService.userLogin(mUsername, mPassword, mAppkey);
	}

	@ReceiveEvents(name = "UserService.EVT_USER_LOGIN")
	@SuppressWarnings({ "unchecked" })
	private void onLogin(String flag, Object arg) {

		// The dialog is dismissed before the reply is examined, so every outcome, including a null
		// code, closes it.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		CydarexEvent cydarexEvent=(CydarexEvent)arg;
		Code code = (Code) cydarexEvent.getObj();
		if (code == null) {
			L.i("code == null");
		} else if (!"0".equals(code.getCode())) {
			RnToast.showToast(UrlList.this, code.getMsg());
		} else {
			AppTokenRes appTokenRes = (AppTokenRes) code.getValue();
			if (appTokenRes == null) {
				RnToast.showToast(UrlList.this, "登陆失败！");
			} else {
				// isCheckOk becomes true only here, after a successful login whose push URL passes
				// check() against the push list this login brings.
				GlobalVar.getInstance().setAppTokenRes(appTokenRes);
				if (check()) {
					isCheckOk = true;
					btnLogin.setBackground(getResources().getDrawable(R.drawable.list_bt));
				}
			}
		}
	}

	@ReceiveEvents(name = "CloudService.EVT_CLOUD_KEY")
	@SuppressWarnings("unchecked")
	private void onCloudKey(String flag, Object arg) {
		CydarexEvent cydarexEvent=(CydarexEvent)arg;
		Code code = (Code) cydarexEvent.getObj();
		if (code == null) {
			L.i("code == null");
		} else if (!"0".equals(code.getCode())) {
			RnToast.showToast(UrlList.this, code.getMsg());
		} else {

			String result = (String) code.getValue();
			if (result == null) {
				L.i("result == null");
			} else {
				try {
					// The decoded text is parsed as JSON. A null result or an empty JSON URI
					// returns early, so login2 is never reached and the screen stays unchecked.
					String value = PublicUtils.appkeyDecode(result);
					L.i("=============>value" + value);

					AppKeyResponse akr = JSON.parseObject(value, new TypeReference<AppKeyResponse>() {
					});

					if (akr == null) {
						L.i("appKeyResponse == null");
						return;
					}
					if (akr.getJsonUri() == null || akr.getJsonUri().isEmpty()) {
						L.i("getJsonUri is empty or null !");
						return;
					}
					HttpUtil.setJsonServerUrl(akr.getJsonUri());
					L.i("=============>HttpUtil.JSON_SERVER_URL " + HttpUtil.getJsonServerUrl());
				} catch (UnsupportedEncodingException e) {
					L.e(e);
				}
				login2();
			}
		}
	}

	AppVersion appVersion;

	/**
	 * Stays false until onLogin sees check() succeed; onClick refuses to start the live screen
	 * while it is false.
	 */
	boolean isCheckOk = false;
	public boolean check() {
		if (mPushUrl == null || "".equals(mPushUrl)) {

			return false;
		}

		List<PushUrlData> l = new ArrayList<PushUrlData>();
		l = GlobalVar.getInstance().getListPsuhData();
		if (l == null || l.size() == 0) {
			return false;
		}
		boolean isTrue = false;
		for (PushUrlData li : l) {

			// The push URL must be strictly longer than the entry URI, so a push URL identical to
			// an entry does not match.
			if (mPushUrl.length() > li.getUri().length()) {
				String temp = mPushUrl.substring(0, li.getUri().length());
				if (li.getUri().equals(temp)) {
					isTrue = true;
				}
			}
		}
		return isTrue;
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			if (!isCheckOk) {
				RnToast.showToast(UrlList.this, "链接地址不合法！");
				return;
			}
			Intent intent = new Intent(this, LiveActivity.class);
			// The live screen receives the checked URL under "stream_push".
			intent.putExtra("stream_push", mPushUrl);
			startActivity(intent);
		} else if (v == ivClose) {
			close();
		} else {
			L.w("unknown view,%s", v.toString());
		}
	}

	class MyOnSwitchListener implements SlipSwitch2.OnSwitchListener {

		@Override
		public void onSwitched(View view, boolean isSwitchOn) {
			if (view == slipSwitchH_v) {

				boolean b = ConfigureManagerUtil.getOrientation(UrlList.this);
				b = !b;
				ConfigureManagerUtil.putOrientation(UrlList.this, b);
				if (b) {
					tvOran.setText("横");
				} else {
					tvOran.setText("竖");
				}

			} else if (view == slipSwitchCamera) {
				boolean isFront = LiveContext.switchCameraSupport();
				// With only one camera, the stored camera preference and label are left unchanged.
				if (!isFront) {
					RnToast.showToast(UrlList.this, "只有一个摄像头,不能切换");
					return;
				}

				boolean c = ConfigureManagerUtil.getCamera(UrlList.this);
				c = !c;
				ConfigureManagerUtil.putCamera(UrlList.this, c);
				if (c) {
					tvForBack.setText("后");
				} else {
					tvForBack.setText("前");
				}
			}
		}
	}

}
