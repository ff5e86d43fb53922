/*
 * Requests the server timestamp asynchronously with an empty parameter map, so no token is sent;
 * the parsed Code<Long> is delivered as an EVT_TIMESTAMP message.
 */
package com.cydarex.qklive.business;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.http.lib.RequestParams;

public class GlobalService extends BaseService {

    public static final String EVT_TIMESTAMP = "GlobalService.EVT_TIMESTAMP";

    /**
     * 获取时间戳
     */
    public static void getTimestamp() {
        postRequestToJsonServer("/services/global/timestamp", new RequestParams(), EVT_TIMESTAMP, new TypeReference<Code<Long>>() {
        });
    }
}
