/*
 * Starts the Umeng and AppsFlyer SDKs from a content provider's onCreate. The system runs that
 * method during application startup, before Application.onCreate, so no app code has to call
 * UmengHelper.init. Both keys are read from manifest meta-data through getMetaData. The Umeng key
 * is passed on as read, while a missing or empty AppsFlyer key falls back to a built-in string.
 * The data methods return only 0 or null, so the provider serves no data. Exceptions in onCreate
 * are logged and swallowed, and it still reports success.
 */
package com.xyz.umenglib;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * 直接在此处初始化Umeng
 */
public class XSdkProvider extends ContentProvider {
    /**
     * Looks up the app's own manifest meta-data and trims the value. It yields null when the key
     * is absent, or when the lookup throws, including when there is no meta-data bundle at all,
     * since that exception is caught.
     */
    private String getMetaData(Context context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }
            String string = applicationInfo.metaData.getString(key);
            return string != null ? string.trim() : string;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * The query, insert, update, delete and getType methods do nothing; the provider exists only
     * for its startup hook.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        try {
            Context context = getContext();
            // This is null when the manifest has no UMENG_APPKEY entry, and it is handed to
            // UmengHelper.init unchanged.
            String UMENG_APPKEY = getMetaData(getContext(), "UMENG_APPKEY");
            Log.e("MyTest", "XSdkProvider onCreate:" + UMENG_APPKEY);
            UmengHelper.init(context, UMENG_APPKEY);

            // The store value is written only when the key is absent, so a value stored on an
            // earlier run is never overwritten.
            if (!context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).contains("INSTALL_STORE")) {
                context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString("INSTALL_STORE", "official").apply();
            }

            String afAppKey = getMetaData(context, "AF_APP_KEY");
            // A value of "  " trims to "" and a missing entry gives null; both are empty to
            // TextUtils and select the default key.
            String value = TextUtils.isEmpty(afAppKey) ? "YOUR_AF_DEV_KEY" : afAppKey;
            AppsFlyerLib.getInstance().init(value, conversionDataListener, getContext());
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setCollectFingerPrint(true);
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            // Tracking starts last, after init and the collection settings above have been
            // applied.
            AppsFlyerLib.getInstance().startTracking((Application) getContext().getApplicationContext());
        } catch (Throwable e) {
            Log.e("MyTest", "", e);
        }
        // Returns true even when setup threw, so the provider is still treated as loaded.
        return true;
    }

    /**
     * Receives attribution and install-conversion callbacks from AppsFlyer; every method is empty,
     * so those results are ignored.
     */
    private AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> map) {

        }

        @Override
        public void onAttributionFailure(String errorMessage) {

        }

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {

        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {

        }
    };

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
