/*
 * Runs the login screen. onPostCreate fills the key and account fields from saved settings. A
 * login tap validates the fields and only starts an app-key check through ClientSdk.
 * LiveMsgHandler reacts to that check by calling UserService.userLogin. The resulting event lands
 * in onLogin, which caches the token, saves the credentials and opens the public or private list
 * screen. key, account and pwd are the state shared across that chain.
 */
package com.cydarex.qklive.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.AppManager;
import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.custom.CustomEditText;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.list.PrivateList;
import com.cydarex.qklive.ui.list.PubList;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.RnToast;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.AppUtils;
import org.droidparts.util.L;
import org.droidparts.util.Strings;

public class PriLoginT2Main extends BaseActivity {
	@InjectView(id = R.id.edtKey)
	private CustomEditText edtKey;
	@InjectView(id = R.id.edtAccount)
	private CustomEditText edtAccount;
	@InjectView(id = R.id.edtPassword)
	private CustomEditText edtPassword;
	@InjectView(id = R.id.tv_about_version)
	private TextView tvAbout_version;
	@InjectView(id = R.id.btnLogin, click = true)
	private Button btnLogin;
	@InjectView(id = R.id.iv_change, click = true)
	private ImageView iv_change;
	@InjectView(id = R.id.tvService, click = true)
	private TextView tvService;

	/**
	 * Package-visible so LiveMsgHandler can read them after the app-key check. They hold the
	 * values last passed to login, or the saved key and account restored in onPostCreate.
	 */
	String key;
	String account;
	String pwd;
	private LiveMsgHandler liveMsgHandler;

	@Override
	public void onPreInject() {
		this.setContentView(this.getLayoutInflater().inflate(R.layout.activity_loading_main, null));
	}

	@Override
	protected void onPostCreate() {
		tvAbout_version.setText("版本号："+ AppUtils.getVersionName(this, false));
		liveMsgHandler = new LiveMsgHandler(this);
		
		// The saved key and account are copied only when non-empty; otherwise the fields keep
		// their earlier values.
		if (!ConfigureManagerUtil.getLoginAppKey(this).isEmpty())
			key = ConfigureManagerUtil.getLoginAppKey(this);
		edtKey.setText(key);
		
		if (!ConfigureManagerUtil.getLoginAccount(this).isEmpty())
			account = ConfigureManagerUtil.getLoginAccount(this);
		edtAccount.setText(account);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adding the handler in onResume and removing it in onPause means SDK messages reach this
		// screen only while it is in the foreground. The removal runs before super.onPause.
		ClientSdk.addMsgListener(liveMsgHandler);
	}

	@Override
	protected void onPause() {
		ClientSdk.removeMsgListener(liveMsgHandler);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			key = edtKey.getText().toString().trim();
			account = edtAccount.getText().toString().trim();
			pwd = edtPassword.getText().toString().trim();
			// check stops at the first empty value and shows that value's own toast, so login runs
			// only when all three are present.
			if (check(account, pwd, key)){
					login(this, account, pwd, key);
			}
		} else if(v == iv_change){
			close();
		}else if(v == tvService){// 弹出拨号窗口
	        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
	        // the call.
	        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
	        startActivity(intent);
		}else {
			L.w("unknown view,%s", v.toString());
		}
	}

	/**
	 * Does not log in directly. It stores the credentials for LiveMsgHandler, shows the loading
	 * dialog and sets the app key on ClientSdk. UserService.userLogin is called later, once
	 * ClientSdk reports MSG_APPKEY_CHECKED with arg1 equal to 0.
	 */
	public void login(Context c, String acct, String pwd, String appkey) {
		key = appkey;
		account = acct;
		this.pwd = pwd;
		loadingDialog.show(R.string.loading_dispose);
		ClientSdk.setAppKey(key);
	}

	/**
	 * Delivered by the droidparts event bus under this name. Failures are checked in order:
	 * network failure, null code, non-zero code (where "30000" means wrong account or password),
	 * then null token. Only a fully successful response persists anything.
	 */
	@ReceiveEvents(name = "UserService.EVT_USER_LOGIN")
	private void onLogin(String name, Object obj) {
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		CydarexEvent userLogin = (CydarexEvent) obj;
		if (userLogin.getResult().equals("HTTP_RESPONSE_FAIL")) { //网络异常
			RnToast.showToast(this, userLogin.getArgStr());
			return;
		}
		Code<AppTokenRes> code = (Code<AppTokenRes>) userLogin.getObj();
		if (code == null) {
			L.i("code == null");
			return;
		}
		if (!"0".equals(code.getCode())) {
			if ("30000".equals(code.getCode())) {
				RnToast.showToast(this, "账号或密码不对！");
			} else {
				RnToast.showToast(this, "登陆失败！");
			}
			return;
		}
		AppTokenRes appToken = code.getValue();
		if (appToken == null) {
			RnToast.showToast(this, "登陆失败！");
			return;
		}
		// The token is written to the disk cache under a fixed key and also set on GlobalVar for
		// in-memory use.
		CacheUtil.saveSerializableObject(appToken, "cydarex_login_apptoken");
		GlobalVar.getInstance().setAppTokenRes(appToken);
		// Credentials are saved only when both account and password are non-empty.
		if (!Strings.isEmpty(account) && !Strings.isEmpty(pwd))
			ConfigureManagerUtil.saveLoginInfo(this, account, pwd);
		jumpActivity(appToken.getIsPrivate());
	}
	
	/**
	 * Closes this screen first, then opens PubList for 0 and PrivateList for 1. Any other value
	 * closes the screen without opening another.
	 */
	public void jumpActivity(int isPrivate){
		close();
		if(isPrivate == 0){
			Intent i = new Intent(this, PubList.class);
			startActivity(i);
		}else if(isPrivate == 1){
			Intent i = new Intent(this, PrivateList.class);
			startActivity(i);
		}
	}

	/**
	 * Validation order is key, account, password, so with several fields empty only the key
	 * message shows.
	 */
	private boolean check(String account, String pwd, String appkey) {
		if (Strings.isEmpty(appkey)) {
			RnToast.showToast(this, R.string.input_bingkey);
			return false;
		}
		if (Strings.isEmpty(account)) {
			RnToast.showToast(this, R.string.msg_phone_invalid);
			return false;
		}
		if (Strings.isEmpty(pwd)) {
			RnToast.showToast(this, R.string.login_error09);
			return false;
		}
		return true;

	}

	/**
	 * Time of the last back press that showed the quit hint. Because it starts at 0, the first
	 * press always shows the hint.
	 */
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Example: a press at 10000 ms shows the hint and records 10000. A second press at
			// 11500 ms gives a difference of 1500, which is within 2000, so the app exits. A press
			// at 12500 ms instead would show the hint again and reset the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000){
				RnToast.showToast(this,this.getResources().getString(R.string.double_click_quit));
				exitTime = System.currentTimeMillis();
			} else {
				GlobalVar.getInstance().resetRunMagicNumber();
				AppManager.getInstance().AppExit(this, false);
			}
			// Back is always consumed here. Other keys return false without calling super.
			return true;
		}
		return false;
	}

	Code<AppTokenRes> debug_code;
}
