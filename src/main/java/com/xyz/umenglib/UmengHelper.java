/*
 * Sets up the Umeng analytics SDK and keeps the context it was given, so that notifications can
 * later be placed on a quiet background channel on Android 8.0 and newer. The init overloads store
 * the context in a static field and configure the SDK with automatic page collection.
 * fixNotificationAfter26 reads that field, so one of the init methods must run before it.
 */
package com.xyz.umenglib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;

public class UmengHelper {
    /**
     * Set only by init(Context, String) and read when fixNotificationAfter26 looks up the
     * notification service.
     */
    private static Context sContext;


    public static void fixNotificationAfter26(Notification notification) {
        // Notification channels exist only from API 26, so on older releases the notification is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String m_Channel = "m_background";
            NotificationChannel notificationChannel = new NotificationChannel(m_Channel, "m_background",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("m_background");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);

            NotificationManager notificationManager = (NotificationManager)sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Registering a channel whose id already exists does not create a second one, so
                // calling this for every notification is harmless.
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Force the channel id through reflection so notifications built without one still show
            try {
                Field field = Notification.class.getDeclaredField("mChannelId");
                field.setAccessible(true);
                field.set(notification, m_Channel);
            } catch (Throwable e) {
                Log.e("MyTest", "setChannelId error!", e);
            }
        }
    }


    public static void init(Context context) {
        init(context, "YOUR_UMENG_APPKEY");
    }

    public static void init(Context context, String appkey) {
        sContext = context;

        UMConfigure.init(context, appkey, "official",
                UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
