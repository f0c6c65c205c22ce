package com.ralrazo.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.MatchResult;
import com.ralrazo.CommData.NameTestResult;
import com.ralrazo.account.ShareHelper;
import com.nd.android.snsshare.ShareContent;

/**
 * Shares the picture a tool screen drew of its result, with the result's own title, through the
 * app's share helper.
 */
public class ShareManager {
    private static ShareManager instance;
    private Context context;

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.context = context;
        return instance;
    }

    public static ShareManager get(Context context) {
        return getInstance(context);
    }

    /** A divination result: the picture, with the divined matter and its verdict. */
    public void share(Bitmap bitmap, String title, DivineInfo info) {
        shareImage(bitmap, title, "【" + title + "】 " + info.sJxFlag);
    }

    /** A name test result: the picture, with the name tested. */
    public void shareNameResult(Bitmap bitmap, NameTestResult result) {
        shareImage(bitmap, result.name, result.name);
    }

    /** A name match result: the picture, with the match's title. */
    public void share(Bitmap bitmap, MatchResult result) {
        shareImage(bitmap, result.title, result.title);
    }

    /** A zodiac fortune: the picture, with the text the screen made of it. */
    public void share(Context ctx, Bitmap bitmap, String text, int zodiacIndex) {
        context = ctx;
        shareImage(bitmap, null, text);
    }

    private void shareImage(Bitmap bitmap, String title, String text) {
        ShareHelper.getInstance(context).startShare(context, ShareContent.ofTextImage(text, title, bitmap));
    }
}
