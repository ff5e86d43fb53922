/*
 * Stand-in for the Baidu Frontia share platforms (a share service that can't be had here).
 */
package com.baidu.frontia.a;

public enum b {
    SINAWEIBO, QZONE, QQFRIEND, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE
}
