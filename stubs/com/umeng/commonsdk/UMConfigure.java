/*
 * Plain stand-in for the Umeng common SDK, which is not rebuilt here: it keeps the members the
 * app calls and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
