/*
 * Stand-in: the obfuscated name of the pull-to-refresh base view, as its listeners receive it.
 * Hands on to com.handmark.pulltorefresh.library.IPullToRefresh (pulltorefresh 2.1.1).
 */
package com.a.a.a;

import android.view.View;

import com.handmark.pulltorefresh.library.IPullToRefresh;

public interface g<T extends View> extends IPullToRefresh<T> {
}
