// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK): share() hands the link's title,
// description and address to Android's ACTION_SEND share sheet (titled with the chosen platform)
// and reports to the callback whether the sheet could be opened.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        StringBuilder text = new StringBuilder();
        if (web.getTitle() != null) {
            text.append(web.getTitle()).append('\n');
        }
        if (web.getDescription() != null) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.getUrl());
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, "分享到" + platform));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // Unlike Umeng's SDK, which reports the result once the chosen app finishes sharing, this
        // stub reports success as soon as Android's share sheet opens, and never calls onCancel.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
