/*
 * Pull-to-refresh list view that passes every constructor to the library base. onInit sets the
 * refresh mode and listener, applies the loading drawable to both header and footer, and sets the
 * pull and release labels on the footer only. onRefreshComplete ends the refresh state of the list
 * it is given.
 */
package com.cydarex.qklive.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.Page;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class QKListView extends PullToRefreshListView {
    
    /**
     * 构造函数
     *
     * @param context
     * @param mode
     * @param demoMode
     */
    public QKListView(Context context, Mode mode, AnimationStyle demoMode) {
        super(context, mode, demoMode);
    }
    
    /**
     * 构造函数
     *
     * @param context
     * @param mode
     */
    public QKListView(Context context, Mode mode) {
        super(context, mode);
    }
    
    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public QKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 构造函数
     *
     * @param context
     */
    public QKListView(Context context) {
        super(context);
    }
    
    /**
     * Call after construction: the second flag pair passed to getLoadingLayoutProxy selects the
     * start and end layouts, so (true, true) covers both and (false, true) covers only the end
     * layout.
     */
    public void onInit(Context context, Mode mode, OnRefreshListener2<ListView> listener) {
        setMode(mode);
        setOnRefreshListener(listener);
        getLoadingLayoutProxy(true, true).setLoadingDrawable(context.getResources().getDrawable(R.drawable.loading));
        getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.pull_to_refresh));
        getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.release_to_refresh));
    }
    
    /**
     * Only listView is used; context, page and isClear do not change the result, and the refresh
     * state is reset on the list passed in, not necessarily this one.
     */
    public void onRefreshComplete(Context context, QKListView listView, Page page, boolean isClear) {
        listView.onRefreshComplete();
    }
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(android.os.Message msg) {
            // On any message, selects the row that is currently the last visible one in the
            // wrapped ListView.
            getRefreshableView().setSelection(getRefreshableView().getLastVisiblePosition());
        }
    };
}
