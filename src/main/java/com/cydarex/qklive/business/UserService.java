/*
 * Sends login and keep-alive requests through the shared JSON-server helper, and fetches a WeChat
 * OAuth access token directly. Login posts the credentials and app key without a token, and
 * keepAlive posts only the session value. The WeChat call builds a GET URL from the authorization
 * code and parses the reply into GetWeixinAccessToken. It publishes under
 * EVT_GET_WEIXINACCESSTOKEN using the same success, failure and fallback rules as BaseService.
 */
package com.cydarex.qklive.business;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.GetWeixinAccessToken;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.http.Response;
import com.cydarex.qklive.http.lib.RequestParams;
import com.cydarex.qklive.util.JsonAndObject;
import com.cydarex.qklive.util.ThreadPool;

import org.droidparts.util.L;

public class UserService extends BaseService {

    public static final String EVT_USER_LOGIN = "UserService.EVT_USER_LOGIN";
    public static final String EVT_GET_WEIXINACCESSTOKEN = "UserService.EVT_GET_WEIXINACCESSTOKEN";
    public static final String EVT_USER_KEEPLIVE = "UserService.EVT_USER_KEEPLIVE";

    /**
     * 用户登录
     */
    public static void userLogin(String username, String password, String appKey) {
        // This starts from an empty map instead of getRequestParams, so no token is attached.
        RequestParams params = new RequestParams();
        params.put("userName", username);
        params.put("password", password);
        params.put("appKey", appKey);
        params.put("clientType", "android");
        postRequestToJsonServer("/services/user/login", params, EVT_USER_LOGIN,
                new TypeReference<Code<AppTokenRes>>() {
                });
    }

    public static void keepAlive() {
        // Uses getSessionRequestParams, so it sends GlobalVar's session value rather than its
        // token.
        postRequestToJsonServer("/services/user/keepalive", getSessionRequestParams(), EVT_USER_KEEPLIVE, new TypeReference<Code<Void>>() {
        });
    }

    /**
     * 获取微信的token
     */
    public static void getWeixinLoginAccessToken(String code) {
        // The authorization code is concatenated into the query string between the fixed app
        // parameters and grant_type.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
                + "&code=" + code
                + "&grant_type=authorization_code";
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // This is a GET with the full URL, and no RequestParams are sent.
                Response response = getHttpReqApi().get(url);
                if (response.getResponseCode() >= 300) {
                    EventHelper.sendMessage(EVT_GET_WEIXINACCESSTOKEN, "HTTP_RESPONSE_FAIL", response.getResult());
                } else {
                    String resultString = response.getResult();
                    try {
                        // The target is a plain class rather than a Code envelope, so a
                        // TypeReference is not needed.
                        GetWeixinAccessToken result = JsonAndObject.json2Object(resultString, GetWeixinAccessToken.class);
                        EventHelper.sendMessage(EVT_GET_WEIXINACCESSTOKEN, "HTTP_RESPONSE_SUCCESS", result);
                    } catch (Exception ex) {
                        // The error is logged at error level here, where the shared helpers log a
                        // warning.
                        L.e(ex);
                        sendResultNotOkNotify(EVT_GET_WEIXINACCESSTOKEN, resultString);
                    }


                }
            }
        });
    }
}
