/*
 * A share popup. The owner sets the content on the public utilCommonShare field; a click dismisses
 * the popup and then calls the matching share method on it, and cancel only dismisses.
 * utilCommonShare is built in the constructor with the same context, so it is not null unless the
 * owner replaces it.
 */
package com.cydarex.qklive.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.BasePopupWindow;
import com.cydarex.qklive.R;

import org.droidparts.annotation.inject.InjectView;

/**
 * Shares the content set on utilCommonShare to WeChat, Moments or QQ.
 */
public class CommonSharePupwindow extends BasePopupWindow {
    public UtilCommonShare utilCommonShare;

    @InjectView(id = R.id.tv_share_weixin, click = true)
    private TextView tvWeixin;
    @InjectView(id = R.id.tv_share_pengyouquan, click = true)
    private TextView tvPengyouquan;
    @InjectView(id = R.id.tv_share_qq, click = true)
    private TextView tvQq;
    @InjectView(id = R.id.tv_cancel, click = true)
    private TextView tvCancel;

    public CommonSharePupwindow(Context context) {
        super(context);
        // Created once per popup, so content set on it is kept when the same popup is shown again.
        utilCommonShare = new UtilCommonShare(context);
    }

    @Override
    public View setPopview() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pop_common_share, null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tvWeixin) {
            utilCommonShare.share_weixin();
        } else if (v == tvPengyouquan) {
            utilCommonShare.share_pengyouquan();
        } else if (v == tvQq) {
            utilCommonShare.share_qq();
        }
    }
}
