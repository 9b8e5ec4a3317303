// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common). The served library's bytecode fails
// verification under Robolectric, so analytics set-up here only records its settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;
    private static boolean logEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = context != null;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isInit() {
        return initialized;
    }
}
