/*
 * Stand-in: the obfuscated name of the pull-to-refresh list view. Hands on to
 * com.handmark.pulltorefresh.library.PullToRefreshListView (pulltorefresh 2.1.1).
 */
package com.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class x extends PullToRefreshListView implements g<ListView> {

    public x(Context context) {
        super(context);
    }

    public x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public x(Context context, o mode) {
        super(context, mode.mode());
    }

    public x(Context context, o mode, n style) {
        super(context, mode.mode(), style.style());
    }

    public final void setMode(o mode) {
        setMode(mode.mode());
    }

    public final void setOnRefreshListener(final s<ListView> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listener.onPullDownToRefresh(x.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listener.onPullUpToRefresh(x.this);
            }
        });
    }
}
