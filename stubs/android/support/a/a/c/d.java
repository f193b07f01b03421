/*
 * Stand-in for the app's bundled, obfuscated notification builder (a support-library
 * NotificationCompat.Builder that shrank to android.support.a.a.c.d), which can't be had.
 * It keeps the members the service uses and builds the real Notification through the
 * platform's Notification.Builder.
 */
package android.support.a.a.c;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.xyz.umenglib.UmengHelper;

public class d {
    /** Longest text kept in a notification line. */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    private final Context context;
    /** Content intent, started when the notification is tapped. */
    public PendingIntent d;
    /** Template notification: icon, when, flags and contentView. */
    public Notification F = new Notification();
    /** Whether the time is shown. */
    public boolean k = true;
    /** Priority: 1 high, -2 minimum (hidden on a locked screen). */
    public int j;
    /** First and second text lines. */
    public CharSequence b;
    public CharSequence c_3;

    public d(Context context) {
        this.context = context;
        F.when = System.currentTimeMillis();
    }

    /** Cuts overlong text, as notification lines are limited. */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH)
            return text.subSequence(0, MAX_TEXT_LENGTH);
        return text;
    }

    /** Builds the notification from the fields above. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context)
                .setWhen(F.when)
                .setShowWhen(k)
                .setSmallIcon(F.icon)
                .setContentIntent(d)
                .setContentTitle(b)
                .setContentText(c_3)
                .setPriority(j)
                .setOngoing((F.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        if (F.contentView != null)
            builder.setContent(F.contentView);
        Notification notification = builder.build();
        notification.flags |= F.flags;
        UmengHelper.fixNotificationAfter26(notification);
        return notification;
    }
}
