package com.cydarex.qklive;

import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.business.UserService;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.http.HttpUtil;

/**
 * Logs a seeded user in on the server replacement and keeps the token as the login screen does.
 */
public final class Session {
    public static final String JSON_SERVER = "http://json.update-server.example:8080";

    private Session() {
    }

    public static AppTokenRes logIn(String user, String appKey) {
        HttpUtil.setJsonServerUrl(JSON_SERVER);
        CydarexEvent event = Await.event(UserService.EVT_USER_LOGIN, () -> UserService.userLogin(user, "secret", appKey));
        AppTokenRes token = ((Code<AppTokenRes>) event.getObj()).getValue();
        GlobalVar.getInstance().setToken(token.getToken());
        GlobalVar.getInstance().setSessionToken(token.getSession());
        return token;
    }
}
