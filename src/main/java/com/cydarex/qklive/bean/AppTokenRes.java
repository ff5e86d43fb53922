/*
 * Serializable Lombok bean holding a token, session, keepalive interval, private-server settings
 * and push URLs.
 */
package com.cydarex.qklive.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AppTokenRes implements Serializable {
    String token;
    int keepaliveInterval = 0;
    String session = "";
    /**
     * Int flag starting at 0; appKey and privateServerUrl start empty.
     */
    private int isPrivate = 0;
    private String appKey = "";
    private String privateServerUrl = "";
    List<PushUrlData> pushList; //推流地址列表
}
