// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share SDK): keeps the WeChat keys given at
// start-up. The stand-in share sends through Android's share sheet, which needs no keys.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
