/*
 * Plain stand-in for the AppsFlyer attribution SDK, which is not rebuilt here: it keeps the
 * members the app calls, collects nothing and sends nothing.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectFingerPrint(boolean collect) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void startTracking(Application application) {
    }
}
