/*
 * Asks a version server for the latest release by sending the app name and the installed version
 * name, then reports the outcome as an EVT_CHECKVERSION message. Unlike the other services, it
 * does not use the inherited post helpers. It takes the server base from the caller and parses
 * into Result<AppVersion> rather than Code, but it keeps the same worker-thread, status-code and
 * fallback handling.
 */
package com.cydarex.qklive.business;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.bean.common.Result;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.http.Response;
import com.cydarex.qklive.http.lib.RequestParams;
import com.cydarex.qklive.util.JsonAndObject;
import com.cydarex.qklive.util.ThreadPool;

import org.droidparts.util.AppUtils;

public class MiscService extends BaseService {

    public static final String EVT_CHECKVERSION = "MiscService.EVT_CHECKVERSION";

    public static void checkVersion(final Context context, final String versionServer) {

        // The version name is read on the caller's thread before the task is queued, so the worker
        // only uses the prepared params.
        final String curVer = AppUtils.getVersionName(context, false);
        final RequestParams params = new RequestParams();
        params.put("app_name", ConfigureConstants.APP_NAME);
        // 提交升级查询版本号
        params.put("version", curVer);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The base URL comes from the versionServer argument, not from HttpUtil.
                Response response = getHttpReqApi().post(versionServer + "/services/version/get_latest", params);
                if (response.getResponseCode() >= 300) {
                    EventHelper.sendMessage(EVT_CHECKVERSION, "HTTP_RESPONSE_FAIL", response.getResult());
                } else {
                    String resultString = response.getResult();
                    try {
                        Result<AppVersion> result = JsonAndObject.json2Object(resultString, new TypeReference<Result<AppVersion>>() {
                        });
                        EventHelper.sendMessage(EVT_CHECKVERSION, "HTTP_RESPONSE_SUCCESS", result);
                    } catch (Exception ex) {
                        // A body that is not a Result<AppVersion> is re-reported under the same
                        // event as a Result<String>, or as null if the body is not JSON.
                        sendResultNotOkNotify(EVT_CHECKVERSION, resultString);
                    }


                }
            }
        });
    }
}
