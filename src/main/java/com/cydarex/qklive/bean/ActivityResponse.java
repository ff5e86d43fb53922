/*
 * Lombok response bean describing an activity's times, URL group and display flags.
 */
package com.cydarex.qklive.bean;

import java.util.Date;

import lombok.Data;

@Data
public class ActivityResponse {
    private Long id;
    private String name;
    private Date startTime;
    private Date endTime;
    private Date recordExpire;//录播到期时间
    private UrlGroup urlGroup;
    /**
     * Int flags default to 0, except showLiveLogo, which starts at 1.
     */
    private int isLive = 0;
    private int hasMultiList = 0;
    private int showLiveLogo = 1;
    private long startRemain; //直播的剩余时间
}
