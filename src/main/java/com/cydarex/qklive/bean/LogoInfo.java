/*
 * Lombok bean with four size-suffixed logo strings, each starting empty.
 */
package com.cydarex.qklive.bean;

import lombok.Data;

@Data
public class LogoInfo {
    private String logo32 = "";
    private String logo64 = "";
    private String logo100 = "";
    private String logo128 = "";
}
