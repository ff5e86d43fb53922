package com.cydarex.qklive.http.lib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getCommonParams() {
        return params;
    }
}
