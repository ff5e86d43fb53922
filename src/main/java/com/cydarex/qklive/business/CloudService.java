/*
 * Checks an app key by posting it to the app-key server's push-list path on a worker thread, with
 * no token attached; the Code<String> result arrives under EVT_CLOUD_KEY.
 */
package com.cydarex.qklive.business;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.http.lib.RequestParams;

public class CloudService extends BaseService {

    public static final String EVT_CLOUD_KEY = "CloudService.EVT_CLOUD_KEY";

    public static void CheckAppKey(String appKey) {
        RequestParams params = new RequestParams();
        params.put("appKey", appKey);
        postRequestToAppKeyServer("/sdk/pushList", params, EVT_CLOUD_KEY,
                new TypeReference<Code<String>>() {
                });
    }
}
