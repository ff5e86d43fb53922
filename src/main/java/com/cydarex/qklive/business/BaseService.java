/*
 * Shared plumbing for the service classes: it builds endpoint URLs from HttpUtil's base addresses,
 * seeds parameter maps with the token or session value from GlobalVar, and posts requests off the
 * caller's thread. Both post helpers run on the ThreadPool and treat a status of 300 or above as
 * failure, publishing the raw body as HTTP_RESPONSE_FAIL. Otherwise they parse the body into the
 * caller's TypeReference and publish it as HTTP_RESPONSE_SUCCESS. When parsing throws,
 * sendResultNotOkNotify reparses the body as Result<String>, so listeners still get a message.
 */
package com.cydarex.qklive.business;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.QKApplication;
import com.cydarex.qklive.bean.common.Result;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.http.HttpRequestAPI;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.http.Response;
import com.cydarex.qklive.http.lib.RequestParams;
import com.cydarex.qklive.util.JsonAndObject;
import com.cydarex.qklive.util.ThreadPool;

import org.droidparts.util.L;

public class BaseService {

    /**
     * No separator is added, so the servlet paths used with this, such as "/sdk/pushList", begin
     * with a slash.
     */
    protected static String getAppKeyServerUrl(String servlet) {
        return HttpUtil.getAppkeyServerUrl() + servlet;
    }

    protected static String getJsonServerUrl(String servlet) {
        return HttpUtil.getJsonServerUrl() + servlet;
    }

    /**
     * keepAlive uses this session-based map instead of the token map from getRequestParams.
     */
    protected static RequestParams getSessionRequestParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put("session", GlobalVar.getInstance().getSessionToken());
        return reqParams;
    }

    protected static RequestParams getRequestParams() {
        RequestParams reqParams = new RequestParams();
        reqParams.put("token", GlobalVar.getInstance().getToken());
        return reqParams;
    }

    /**
     * A new HttpRequestAPI is built on each call from the application context, so each request
     * gets its own instance.
     */
    protected static HttpRequestAPI getHttpReqApi() {
        return new HttpRequestAPI(QKApplication.getInstance().getContext());
    }

    /**
     * Used when the body could not be parsed as the expected type. The message still goes out as
     * HTTP_RESPONSE_SUCCESS, but its payload is a Result<String>, or null when the body is not JSON
     * at all, so listeners must check the payload type.
     */
    protected static void sendResultNotOkNotify(String event, String result) {
        Result<String> r = null;
        try {
            r = JsonAndObject.json2Object(result, new TypeReference<Result<String>>() {
            });
        } catch (Exception ex) {
            L.w(ex);
        }
        EventHelper.sendMessage(event, "HTTP_RESPONSE_SUCCESS", r);
    }

    /**
     * This returns before the request runs, and the event message is the only output.
     */
    protected static <T> void postRequestToAppKeyServer(final String servelet, final RequestParams params, final String event,
                                                        final TypeReference<T> typeReference) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Response response = getHttpReqApi().post(getAppKeyServerUrl(servelet), params);
                // Because the check is >= 300, redirect statuses count as failures as well as 4xx
                // and 5xx.
                if (response.getResponseCode() >= 300) {
                    EventHelper.sendMessage(event, "HTTP_RESPONSE_FAIL", response.getResult());
                } else {
                    String resultString = response.getResult();

                    try {
                        T result = JsonAndObject.json2Object(resultString, typeReference);
                        EventHelper.sendMessage(event, "HTTP_RESPONSE_SUCCESS", result);
                    } catch (Exception ex) {
                        L.w(ex);
                        sendResultNotOkNotify(event, resultString);
                    }
                }
            }
        });

    }

    /**
     * The flow is identical to postRequestToAppKeyServer; only the base URL differs.
     */
    protected static <T> void postRequestToJsonServer(final String servelet, final RequestParams params, final String event,
                                                      final TypeReference<T> typeReference) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Response response = getHttpReqApi().post(getJsonServerUrl(servelet), params);
                // For example, a 404 body is forwarded unparsed as HTTP_RESPONSE_FAIL, while a 200
                // body that fits typeReference becomes the typed payload.
                if (response.getResponseCode() >= 300) {
                    EventHelper.sendMessage(event, "HTTP_RESPONSE_FAIL", response.getResult());
                } else {
                    String resultString = response.getResult();
                    try {
                        T result = JsonAndObject.json2Object(resultString, typeReference);
                        EventHelper.sendMessage(event, "HTTP_RESPONSE_SUCCESS", result);
                    } catch (Exception ex) {
                        // The parse failure is logged, and then the same body is reported through
                        // the Result<String> fallback.
                        L.w(ex);
                        sendResultNotOkNotify(event, resultString);
                    }
                }
            }
        });

    }

}
