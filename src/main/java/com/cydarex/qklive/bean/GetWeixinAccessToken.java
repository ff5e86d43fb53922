/*
 * Lombok bean whose snake_case field names match the access-token reply keys; expires_in is kept
 * as a String.
 */
package com.cydarex.qklive.bean;

import lombok.Data;

@Data
public class GetWeixinAccessToken {
    String access_token;/*接口调用凭证*/
    String expires_in;/*access_token接口调用凭证超时时间，单位（秒）*/
    String refresh_token;/*用户刷新access_token*/
    String openid;/*授权用户唯一标识*/
    String scope;/*用户授权的作用域，使用逗号（,）分隔*/
}
