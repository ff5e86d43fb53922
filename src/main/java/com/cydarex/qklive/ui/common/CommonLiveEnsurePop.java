package com.cydarex.qklive.ui.common;

import android.content.Context;

import com.cydarex.qklive.bean.ActivityResponse;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.ui.list.PubList;

/**
 * Asks before going live on an activity that is live already; OK posts PubList.EVT_LIVE_ENSURE
 * with the activity.
 */
public class CommonLiveEnsurePop extends CommonAskSurePopwindow {
    private ActivityResponse response;

    public CommonLiveEnsurePop(Context context) {
        super(context);
    }

    public void fillData(ActivityResponse response) {
        this.response = response;
        fillData("该直播正在进行，确定要继续直播吗？");
    }

    @Override
    protected void onOk() {
        EventHelper.sendMessage(PubList.EVT_LIVE_ENSURE, "ok", response);
    }
}
