/*
 * Robolectric tests of SpeedMeterService. The fake traffic counters are raised, one second of
 * main-looper time is run so one tick happens, and the foreground notification it posts is read.
 * setUp connects Wi-Fi to network "home" at -55 dBm, which shows as 100%, and starts every counter
 * at a fixed value so growth is measured from a baseline. tearDown puts back the static display
 * flags a test may have changed.
 */
package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;
import com.xyz.umenglib.XSdkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Application app;
    private ServiceController<SpeedMeterService> controller;
    /**
     * Receive counters for all traffic and for mobile. Both start at one million and grow only
     * through counters(), unless a test lowers rx directly.
     */
    private int rx = 1000000, mobile = 1000000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the app's provider at process start; it initialises the analytics.
        Robolectric.setupContentProvider(XSdkProvider.class, "com.talvovan.speed.meter.go.xsdkprovider");
        SpeedMeterService.isLollipop = true;
        SpeedMeterService.pendingWifiBytes = SpeedMeterService.pendingMobileBytes = 0;
        ScreenBroadcast.screenOn = true;
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        network(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(info).setSSID("home");
        shadowOf(info).setRssi(-55);
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        counters(0, 0);
    }

    @After
    public void tearDown() {
        SpeedMeterService.isLollipop = true;
        SpeedMeterService.useBits = SpeedMeterService.showUpDown = false;
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /**
     * Mobile growth is added to the total as well, since the total counter includes mobile
     * traffic. Wi-Fi traffic is the part of the total that is not mobile.
     */
    private void counters(int wifiGrowth, int mobileGrowth) {
        rx += wifiGrowth + mobileGrowth;
        mobile += mobileGrowth;
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setMobileRxBytes(mobile);
    }

    /**
     * The intent is either the one Main started or null, as after a restart by the system.
     */
    private SpeedMeterService start(Intent intent) {
        controller = Robolectric.buildService(SpeedMeterService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Lets one tick of the service run after the counters grew, and returns its notification. */
    private Notification tick(int wifiGrowth, int mobileGrowth) {
        counters(wifiGrowth, mobileGrowth);
        // Between ticks the service takes the counter difference over one second as the speed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    private static String line(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    private float stored(String key) {
        return app.getSharedPreferences("net", 0).getFloat(key, 0);
    }

    /**
     * Main starts the service itself, so the intent it queued is the one passed to start().
     */
    @Test
    public void mainStartsTheServiceWhoseNotificationShowsWifiSpeedAndTodaysTotals() {
        Robolectric.buildActivity(Main.class).setup();
        start(shadowOf(app).getNextStartedService());

        // 1572864 bytes is 1.5 * 1048576, shown as 1.5 MB/s and added to today's Wi-Fi total.
        Notification n = tick(1572864, 0);

        assertEquals("Speed: 1.5 MB/s   \"home\" 100%", line(n, Notification.EXTRA_TITLE));
        assertEquals("Mobile: 0 MB   Wi-Fi: 1.5 MB", line(n, Notification.EXTRA_TEXT));
        assertEquals("m_background", n.getChannelId());
        assertEquals(Main.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateIsShownInBitsOrAsDownAndUp() {
        start(null);
        SpeedMeterService.useBits = true;
        // 1024 bytes in one second is 8 * 1024 bits, shown as 8 kb/s.
        assertEquals("Speed: 8 kb/s   \"home\" 100%", line(tick(1024, 0), Notification.EXTRA_TITLE));
        SpeedMeterService.useBits = false;
        SpeedMeterService.showUpDown = true;
        ShadowTrafficStats.setTotalTxBytes(1024);
        // Received 2048 bytes gives 2 KB/s down, and the transmit counter rising from 0 to 1024
        // gives 1 KB/s up.
        assertEquals("Down: 2 KB/s   Up: 1 KB/s   \"home\" 100%", line(tick(2048, 0), Notification.EXTRA_TITLE));
    }

    @Test
    public void iconOffsetFollowsTheSpeedBands() {
        start(null);
        // Offsets from wkb000: 0 under 1 KB/s, then whole KB/s up to 999. From 1000 they count
        // tenths of an MB/s up to 10 MB/s (1.5 MB gives 1005, 10 MB gives 1090), then whole MB/s
        // (20 gives 1100, 200 gives 1280). One byte over a step moves up a step: 1022977 gives
        // 1000 and 209715216 gives 1281.
        int[][] bands = {{1023, 0}, {1024, 1}, {1022976, 999}, {1022977, 1000}, {1048576, 1000},
                {10485760, 1090}, {209715200, 1280}, {209715216, 1281}, {204800, 200}, {1572864, 1005},
                {20971520, 1100}};
        for (int[] band : bands) {
            // Lowering rx and ticking once gives 0 B/s and a new baseline, so the next tick
            // measures exactly band[0].
            rx = 64;
            tick(0, 0);
            int icon = tick(band[0], 0).getSmallIcon().getResId();
            assertEquals("speed " + band[0], band[1], icon - R.drawable.wkb000);
            String name = band[1] == 0 ? "wkb000" : String.format("wkb%04d", band[1]);
            assertEquals(name, app.getResources().getResourceEntryName(icon));
        }
    }

    @Test
    public void countersGoingBackwardsGiveNoNegativeSpeed() {
        start(null);
        tick(5000, 0);
        // The total falls below the last value, and the speed shows 0 rather than a negative
        // number.
        rx = 100;
        assertEquals("Speed: 0 B/s   \"home\" 100%", line(tick(0, 0), Notification.EXTRA_TITLE));
    }

    @Test
    public void dataLimitShowsMonthUseBelowAndWarningAbove() {
        network(ConnectivityManager.TYPE_MOBILE);
        // Today's date is stored, so no day rollover recomputes the month's 5 MB.
        app.getSharedPreferences("net", 0).edit().putInt("limit", 10).putFloat("thismonthmob", 5)
                .putString("date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())).commit();
        start(null);
        // Limit 10 MB with 5 MB already used this month: 1 MB more gives 6 MB, or 60%. Another 5
        // MB gives 11 MB, or 110%, which adds the warning.
        assertEquals("Speed: 1 MB/s    6 MB (60%) used", line(tick(0, 1048576), Notification.EXTRA_TITLE));
        assertEquals("Speed: 5 MB/s    Warning! 11 MB (110%) used",
                line(tick(0, 5 * 1048576), Notification.EXTRA_TITLE));
        assertEquals("Mobile: 6 MB   Wi-Fi: 0 MB", line(tick(0, 0), Notification.EXTRA_TEXT));
    }

    @Test
    public void pendingBytesAreCommittedPeriodicallyAboveFourMillionAndOnStop() {
        start(null);
        // Growth stays pending and is not stored after a single tick.
        tick(1000, 0);
        assertEquals(0, stored("today2"), 0);
        // The periodic write within 60 seconds stores the pending 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1000, stored("today2"), 0);
        // Pending bytes above four million are written on the same tick: 1000 + 4000001 = 4001001.
        tick(4000001, 0);
        assertEquals(4001001, stored("today2"), 0);
        tick(500, 0);
        network(ConnectivityManager.TYPE_MOBILE);
        // Rebaselining after switching to mobile makes the next growth count as mobile.
        SpeedMeterService.initTrafficBaselines(app);
        tick(0, 700);
        assertEquals(0, stored("today1"), 0);

        controller.destroy();

        // Destroying the service flushes what is pending: 4001001 + 500 on Wi-Fi and 700 on
        // mobile. It also cancels notification 1 and unregisters the screen and RSSI receivers.
        assertEquals(4001501, stored("today2"), 0);
        assertEquals(700, stored("today1"), 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(1));
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers())
            assertFalse(registered.broadcastReceiver instanceof ScreenBroadcast
                    || registered.broadcastReceiver instanceof RssiBroadcast);
    }

    @Test
    public void belowLollipopTheChosenLayoutIsFilled() {
        // Below Lollipop the service fills a custom layout, and the Arabic language setting
        // selects its right-to-left variant.
        SpeedMeterService.isLollipop = false;
        app.getSharedPreferences("net", 0).edit().putString("language", "ar").commit();
        start(null);
        Notification n = tick(2048, 0);
        assertEquals(R.layout.notification_1_rtl, n.contentView.getLayoutId());
        View view = n.contentView.apply(app, new FrameLayout(app));
        // Both lines go into the layout's title view, joined by a newline. 2048 bytes rounds to 0
        // MB in today's Wi-Fi total.
        assertEquals("Speed: 2 KB/s   \"home\" 100%\nMobile: 0 MB   Wi-Fi: 0 MB",
                ((TextView) view.findViewById(R.id.title)).getText().toString());
    }
}
