/*
 * Stand-in: the obfuscated name of the pull-to-refresh list's AnimationStyle. Hands on to
 * com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle (pulltorefresh 2.1.1) by name.
 */
package com.a.a.a;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public enum n {
    ROTATE, FLIP;

    PullToRefreshBase.AnimationStyle style() {
        return PullToRefreshBase.AnimationStyle.valueOf(name());
    }
}
