/*
 * A popup of actions for one activity. The caller fills in the activity's id, remain, start and
 * end times and name; a click dismisses the popup and then acts. Edit opens CreateActivity in
 * "modify" mode with those values as extras. Delete posts PubList.EVT_DELETE_POP with the id,
 * share posts EVT_CALL_SHARE, and cancel only dismisses. fillData must run before a click, or the
 * fields still hold their defaults (0 and null).
 */
package com.cydarex.qklive.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.BasePopupWindow;
import com.cydarex.qklive.R;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.ui.create.CreateActivity;
import com.cydarex.qklive.ui.list.PubList;

import org.droidparts.annotation.inject.InjectView;

/**
 * The actions on a long-pressed activity: edit, delete, share.
 */
public class CommonEdit extends BasePopupWindow {
    public static final String EVT_CALL_SHARE = "CommonEvent.EVT_CALL_SHARE";

    @InjectView(id = R.id.tv_edit, click = true)
    private TextView tvEdit;
    @InjectView(id = R.id.tv_delete, click = true)
    private TextView tvDelete;
    @InjectView(id = R.id.tv_share, click = true)
    private TextView tvShare;
    @InjectView(id = R.id.tv_cancel, click = true)
    private TextView tvCancel;

    /**
     * Set by fillData and read only when a click arrives.
     */
    private long id;
    private long remain;
    private String startTime;
    private String endTime;
    private String name;

    public CommonEdit(Context context) {
        super(context);
    }

    @Override
    public View setPopview() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pop_common_edit, null);
    }

    public void fillData(long id, long remain, String startTime, String endTime, String name) {
        this.id = id;
        this.remain = remain;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tvEdit) {
            // The extras carry id and remain as longs and the times and name as Strings, so the
            // receiver has to read them with matching types.
            Intent intent = new Intent(getContext(), CreateActivity.class);
            intent.putExtra("type", "modify");
            intent.putExtra("id", id);
            intent.putExtra("remain", remain);
            intent.putExtra("name", name);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            getContext().startActivity(intent);
        } else if (v == tvDelete) {
            // The id is boxed to a Long as the event's payload; this popup deletes nothing itself.
            EventHelper.sendMessage(PubList.EVT_DELETE_POP, "delete", Long.valueOf(id));
        } else if (v == tvShare) {
            EventHelper.sendMessage(EVT_CALL_SHARE, "share");
        }
    }
}
