/*
 * Lazily created singleton for sharing content; initAPI and the three share methods have empty
 * bodies, so calling them has no effect.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.content.Context;

public class ShareUtil {
    private static ShareUtil shareUtil;

    private void initAPI(Context context) {}

    /**
     * Only the first call's context reaches initAPI; contexts passed later are ignored.
     */
    public static ShareUtil getInstance(Context context) {
        if(shareUtil == null) {
            shareUtil = new ShareUtil();
            shareUtil.initAPI(context);
        }
        return shareUtil;
    }

    public void shareWebWeibo(Activity activity,String confirm,String content,String shareUrl){}

    public void shareToQQ(Activity activity,String confirm,String content,String shareUrl){}

    public void shareWeChatWeb(Context context, String title, String content, String path, boolean isWXTimeline){}

    /**
     * Appends the current milliseconds to type, or returns the milliseconds alone when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
