/*
 * Stand-in: the obfuscated name of the pull-to-refresh list's Mode. Hands on to
 * com.handmark.pulltorefresh.library.PullToRefreshBase.Mode (pulltorefresh 2.1.1) by name.
 */
package com.a.a.a;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public enum o {
    DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

    PullToRefreshBase.Mode mode() {
        return PullToRefreshBase.Mode.valueOf(name());
    }
}
