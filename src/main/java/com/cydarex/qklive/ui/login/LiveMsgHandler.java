/*
 * Handles ClientSdk messages for the login screen. When the app-key check result arrives, it
 * either shows an error toast or, on success, stores the returned JSON server URL and app key and
 * starts the user login. That login uses the account, password and key held on the PriLoginT2Main
 * activity. The activity adds this handler as a listener in onResume and removes it in onPause.
 */
package com.cydarex.qklive.ui.login;

import android.os.Handler;
import android.os.Message;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.business.UserService;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.RnToast;

import org.droidparts.util.L;
import org.droidparts.util.Strings;

class LiveMsgHandler extends Handler {
	final PriLoginT2Main activity;

	LiveMsgHandler(PriLoginT2Main activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ClientSdk.MSG_APPKEY_CHECKED:
			L.w("called");
			// arg1 is the check status: 0 is success, -1 and -2 pick the network and server error
			// texts, and any other non-zero value shows a generic failure.
			if (msg.arg1 != 0) {
				activity.getLoadingDialog().dismiss();
				if (msg.arg1 == -1){
					RnToast.showToast(activity.getApplicationContext(), "网络异常！");
				}else if (msg.arg1 == -2){
					RnToast.showToast(activity.getApplicationContext(), "服务器异常！");
				}else{
					RnToast.showToast(activity.getApplicationContext(), "AppKey验证失败！");
				}
			} else {
				L.i("==========>json url:" + msg.obj);
				// A null or empty URL ends the flow here and dismisses the loading dialog that
				// PriLoginT2Main.login showed.
				if (msg.obj == null || Strings.isEmpty((String) msg.obj)|| "".equals(msg.obj)) {
					activity.getLoadingDialog().dismiss();
					RnToast.showToast(activity, "==========>json url is null:" + (String) msg.obj);
					return;
				}
				HttpUtil.setJsonServerUrl((String) msg.obj);
				ConfigureManagerUtil.saveLoginAppKey(activity,activity.key);
				//登陆
				UserService.userLogin(activity.account, activity.pwd, activity.key);
			}
			break;
		default:
			RnToast.showToast(activity.getApplicationContext(), "appKey验证失败");
			break;
		}
	}
	
}
