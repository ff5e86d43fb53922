/*
 * Serializable Lombok data bean of app version details, with a typed shallow-copy clone.
 */
package com.cydarex.qklive.bean.common;

import java.io.Serializable;

import lombok.Data;
import org.droidparts.util.L;

@Data
public class AppVersion implements Serializable, Cloneable {

    private static final long serialVersionUID = -8144666803257722962L;

    int is_current = 1;

    int update_force = 0;

    String server_url = "";

    String download_url = "";

    String version_string = "";

    String remark;

    @Override
    public AppVersion clone() {
        AppVersion obj = null;
        try{
            // Copies fields shallowly, so the String fields are shared, which is harmless because
            // strings are immutable; if cloning fails, the error is logged and null is returned.
            obj = (AppVersion) super.clone();
        }catch(CloneNotSupportedException e) {
            L.e(e);
        }
        return obj;
    }
}
