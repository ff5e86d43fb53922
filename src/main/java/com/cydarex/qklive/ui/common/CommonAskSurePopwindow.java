/*
 * A yes/no popup. fillData puts the question into the injected message view. A click on OK or
 * cancel first dismisses the popup, and only OK then calls onOk. By default onOk posts EVT_ASK_OK
 * through EventHelper; subclasses override it to act on their own data. fillData needs the views
 * to be injected already, as the field annotations require.
 */
package com.cydarex.qklive.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.BasePopupWindow;
import com.cydarex.qklive.R;
import com.cydarex.qklive.evenbus.EventHelper;

import org.droidparts.annotation.inject.InjectView;

/**
 * Asks the question given to fillData; OK posts EVT_ASK_OK, cancel only hides.
 */
public class CommonAskSurePopwindow extends BasePopupWindow {
    public static final String EVT_ASK_OK = "CommonEvent.EVT_ASK_OK";

    @InjectView(id = R.id.tv_message)
    private TextView tvMessage;
    @InjectView(id = R.id.tv_ok, click = true)
    private TextView tvOk;
    @InjectView(id = R.id.tv_cancel, click = true)
    private TextView tvCancel;

    public CommonAskSurePopwindow(Context context) {
        super(context);
    }

    @Override
    public View setPopview() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pop_confirm, null);
    }

    public void fillData(String message) {
        tvMessage.setText(message);
    }

    protected void onOk() {
        EventHelper.sendMessage(EVT_ASK_OK, "ok");
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before onOk, so a subclass's action runs with the popup already closed.
        dismiss();
        if (v == tvOk) {
            onOk();
        }
    }
}
