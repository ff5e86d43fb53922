/*
 * Wraps a sharing library object for one Context. The constructor runs onInit, which gets the
 * share object, binds it to the context, registers a key for each target and creates one content
 * object. shareSetContent fills that content. Each share method then sends it to its target with a
 * new ShareListener, which reports the outcome by toast.
 */
package com.cydarex.qklive.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.frontia.a.b;
import com.baidu.frontia.a.j;
import com.baidu.frontia.a.n;
import com.baidu.frontia.a.o;
import com.baidu.frontia.a_2;
import com.cydarex.qklive.R;
import com.cydarex.qklive.util.RnToast;

public class UtilCommonShare {
    Context context;
    private j mSocialShare;
    private n mImageContent;

    public Context getContext() {
        return context;
    }

    public UtilCommonShare(Context context) {
        this.context = context;
        onInit();
    }

    public void onInit() {
        mImageContent = new n();
        mSocialShare = a_2.a();
        mSocialShare.b(getContext());

        // 配置新浪微博的应用标识
        mSocialShare.a(b.SINAWEIBO.toString(), "YOUR_SINA_APP_KEY");

        // 配置qzone和QQ的appid
        mSocialShare.a(b.QZONE.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.a(b.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.b(b.QQFRIEND.toString(), "移动直播台");

        // 配置微信的appid
        mSocialShare.a(b.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
    }

    /**
     * 分享到微信
     */
    public void share_weixin() {
        // Sends whatever shareSetContent last stored; call that first, since otherwise the content
        // object is still as onInit created it.
        mSocialShare.a(mImageContent, b.WEIXIN_FRIEND.toString(), new ShareListener(this));

    }

    /**
     * 分享到朋友圈
     */
    public void share_pengyouquan() {
        mSocialShare.a(mImageContent, b.WEIXIN_TIMELINE.toString(), new ShareListener(this));

    }

    /**
     * 分享到qq
     */
    public void share_qq() {
        mSocialShare.a(mImageContent, b.QQFRIEND.toString(), new ShareListener(this));
    }

    /**
     * 设置要分享的内容
     */
    public void shareSetContent(String title, String url) {
        mImageContent.a(title);
        mImageContent.b("");
        mImageContent.c(url);
        // The image is the launcher icon, decoded again on every call; only the title and url
        // change between calls.
        Bitmap bitmap = BitmapFactory
                .decodeResource(getContext().getResources(), R.drawable.ic_launcher);
        mImageContent.a(bitmap);
        mImageContent.a(5);
    }

    /**
     * 分享结果的监听
     */
    static class ShareListener implements o {
        /**
         * Kept so the callbacks can reach the Context for their toasts.
         */
        final UtilCommonShare share;

        ShareListener(UtilCommonShare share){
            this.share=share;
        }

        public void onSuccess() {
            Log.d("Test", "share success");
            RnToast.showToast(share.getContext(), "分享成功");
        }

        public void onFailure(int errCode, String errMsg) {
            Log.d("Test", "share errCode " + errCode);
            RnToast.showToast(this.share.context, "分享失败");
        }

        public void onCancel() {
            // Cancel only logs and shows no toast.
            Log.i("Test", "cancel ");
        }
    }
}
