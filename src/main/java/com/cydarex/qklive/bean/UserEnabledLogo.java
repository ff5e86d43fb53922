package com.cydarex.qklive.bean;

import lombok.Data;

/**
 * The logos a user may show, one each side; a side without a logo is null.
 */
@Data
public class UserEnabledLogo {
    private LogoInfo left;
    private LogoInfo right;
}
