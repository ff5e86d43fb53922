package com.cydarex.qklive.ui.common;

import android.content.Context;

import com.cydarex.qklive.business.ActivityService;

/**
 * Asks before an activity is deleted; OK deletes it on the server.
 */
public class CommomDeletePop extends CommonAskSurePopwindow {
    private long id;

    public CommomDeletePop(Context context) {
        super(context);
    }

    public void fillData(long id) {
        this.id = id;
        fillData("确定要删除该直播吗？");
    }

    @Override
    protected void onOk() {
        ActivityService.setLiveDelete(id);
    }
}
