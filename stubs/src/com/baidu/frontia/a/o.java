/*
 * Stand-in for the Baidu Frontia share listener (a share service that can't be had here).
 */
package com.baidu.frontia.a;

public interface o {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
