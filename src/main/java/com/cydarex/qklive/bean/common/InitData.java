/*
 * Serializable bean of startup settings: site URLs, tag and category lists, chat and message-queue
 * connection values, and a map of further URLs.
 */
package com.cydarex.qklive.bean.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 启动参数
 */
@Data
public class InitData implements Serializable{

    private static final long serialVersionUID = -8349856853298111620L;
    private String cydarex_logo = "";

    private String help_url = "";

    private String user_protocol_url = "";

    String html_url_prefix = "";

    List<String> tags;

    List<String> categories;

    private String openfireDomain;

    private String openfireGroupDomain;

    private String openfirePort;

    /**
     * Preset download address, kept unless a setter or deserialization replaces it.
     */
    String download_url = "http://www.vendor.example/q3/download/app";

    String displayName1 = "万象";

    String app_logo = "";

    String dm_url;

    List<String> reportReasonList;

    /**
     * Message-queue connection values are all kept as strings, port included, and each defaults to
     * empty rather than null.
     */
    String rabbitMQIP = "";
    String rabbitMQPort = "";
    String rabbitMQUsername = "";
    String rabbitMQPassword = "";

    Map<String, String> urlMap;
}
