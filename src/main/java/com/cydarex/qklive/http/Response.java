/*
 * Carries one request's HTTP status code and body text; Lombok generates its constructor and
 * accessors.
 */
package com.cydarex.qklive.http;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 网络请求示例对象,包含执行结果和请求返回
 */
@Data
@AllArgsConstructor
public class Response {
    private int responseCode;

    private String result;
}
