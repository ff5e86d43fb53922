/*
 * Holds a push URL and a play URL; Lombok generates the accessors.
 */
package com.cydarex.qklive.bean;

import lombok.Data;

@Data
public class UrlGroup {
    private String pushUrl;
    private String playUrl;
}
