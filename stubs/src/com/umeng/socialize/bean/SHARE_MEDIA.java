// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK): the share targets the app
// names, with the label the stand-in share sheet shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信好友"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
