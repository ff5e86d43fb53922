/*
 * Lombok request bean for an activity; id is a primitive long and each string starts empty, not
 * null.
 */
package com.cydarex.qklive.bean;

import lombok.Data;

@Data
public class ActivityRequest {
    private long id;
    private String name = "";
    private String startTime = "";//活动开始时间
    private String endTime = "";//活动结束时间
    private String expireTime = "";//录播到期时间
    private String memberName = "";//用户名称
}
