/*
 * Stand-in: the obfuscated name of the pull-to-refresh OnRefreshListener2. x hands it on to
 * com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 (pulltorefresh 2.1.1).
 */
package com.a.a.a;

import android.view.View;

public interface s<V extends View> {

    void onPullDownToRefresh(g<V> refreshView);

    void onPullUpToRefresh(g<V> refreshView);
}
