/*
 * Robolectric tests for the broadcast receivers. Each test seeds the "net" and "netdate"
 * preferences, delivers a broadcast through send() and then checks the stored counters, the static
 * fields of SpeedMeterService and ScreenBroadcast, and any services, activities or alarms that
 * were started. In "net", key suffix 1 is mobile and 2 is Wi-Fi. "netdate" keeps per-day totals in
 * MB under keys of that digit plus the date. setUp clears the shared static fields so each test
 * starts as a process where the service has not run.
 */
package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xyz.umenglib.XSdkProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * A float equal to 1048576, so byte counts such as 50 * MB can be stored in, and compared
     * with, the float preferences directly.
     */
    private static final float MB = 1024 * 1024;
    private Application app;
    private SharedPreferences net, netdate;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        net = app.getSharedPreferences("net", 0);
        netdate = app.getSharedPreferences("netdate", 0);
        // A fresh process: the service has not run yet.
        SpeedMeterService.prefs = null;
        // Bytes counted but not yet written to today1 (mobile) and today2 (Wi-Fi).
        SpeedMeterService.pendingMobileBytes = SpeedMeterService.pendingWifiBytes = 0;
        SpeedMeterService.isLollipop = true;
        // The screen is on and has never been unlocked, so the receivers behave as they do on a
        // lit screen.
        ScreenBroadcast.screenOn = true;
        ScreenBroadcast.lastUnlockMillis = 0;
    }

    /**
     * sendBroadcast only queues delivery, so the main looper has to be idled before the receiver's
     * onReceive has run and assertions can be made.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats today plus offset days as "dd-MM-yyyy", the format the date keys use. The first two
     * characters are the day of the month, which the tests parse to get startingDay.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    private static void assertService(Intent intent) {
        assertEquals(SpeedMeterService.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Makes ConnectivityManager report a connected network of the given type, which the receivers
     * read to choose between Wi-Fi and mobile.
     */
    private void activeNetwork(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /**
     * startingDay is the day of month of day(-2), so the billing month covers day(-2) through
     * today and day(-3) falls outside it.
     */
    @Test
    public void dateChangeClosesTheDayOnceAndSumsTheBillingMonth() {
        // The billing month starts two days ago, whatever today's day of the month.
        net.edit().putString("date", day(-1)).putFloat("today1", 50 * MB).putFloat("today2", 20 * MB)
                .putInt("startingDay", Integer.parseInt(day(-2).substring(0, 2)))
                .putBoolean("MainInForeground", true).commit();
        // The 3 stored under today becomes today's running mobile counter once the day is closed.
        netdate.edit().putFloat("1" + day(-2), 7).putFloat("1" + day(-3), 100).putFloat("1" + day(0), 3).commit();

        // The stored date is yesterday, so this broadcast closes that day.
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        // The closed day is written in MB: 50 * MB becomes 50, and 20 * MB under key 2 becomes 20.
        assertEquals(50f, netdate.getFloat("1" + day(-1), 0), 0);
        assertEquals(20f, netdate.getFloat("2" + day(-1), 0), 0);
        // Today's netdate entry of 3 is loaded back into today1 in bytes. Today has no Wi-Fi
        // entry, so today2 becomes 0.
        assertEquals(3 * MB, net.getFloat("today1", 0), 0);
        assertEquals(0f, net.getFloat("today2", -1), 0);
        assertEquals(day(0), net.getString("date", ""));
        // 57 is 7 for day(-2) plus 50 for the day just closed. The 100 for day(-3) is before
        // startingDay, and today's 3 is not part of the stored sum.
        assertEquals(57f, net.getFloat("thismonthmob", 0), 0);
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The receiver schedules an alarm for two seconds past the coming midnight.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(day(1) + " 00:00:02",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(alarm.triggerAtTime));

        // The midnight alarm on the same day: no second close, only the month sum is redone.
        net.edit().putFloat("today1", 13 * MB).commit();
        netdate.edit().putFloat("1" + day(-2), 8).commit();
        // fireAlarm delivers the alarm's PendingIntent. The receiver runs once the looper is idled
        // on the next line.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Yesterday stays at 50 and today1 keeps 13 MB, because the stored date already equals
        // today.
        assertEquals(50f, netdate.getFloat("1" + day(-1), 0), 0);
        assertEquals(13 * MB, net.getFloat("today1", 0), 0);
        // The sum is redone with the changed entry: 8 + 50 = 58. No second start of Main follows.
        assertEquals(58f, net.getFloat("thismonthmob", 0), 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void billingMonthSumKeepsItsFirstDayWhenTheClocksWentForward() {
        // Changes the default time zone and returns the previous one, which the finally block
        // restores so later tests are unaffected.
        TimeZone before = MainTest.clocksWentForwardYesterday();
        try {
            net.edit().putString("date", day(0)).putInt("startingDay", Integer.parseInt(day(-2).substring(0, 2))).commit();
            netdate.edit().putFloat("1" + day(-2), 7).putFloat("1" + day(-1), 5).commit();
            send(new Intent(Intent.ACTION_TIME_CHANGED));
            // 12 = 7 + 5: both days from startingDay on are counted despite the clock change.
            assertEquals(12f, net.getFloat("thismonthmob", 0), 0);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /**
     * Shutdown adds the pending bytes to today's counters: 100 + 1000 = 1100 mobile, 0 + 2000 =
     * 2000 Wi-Fi.
     */
    @Test
    public void shutdownPersistsAndBootStartsTheServiceUnlessExited() {
        net.edit().putFloat("today1", 100).putInt("wifi_interface", 3).putInt("mob_interface", 4)
                .putBoolean("temp_exit", true).putString("date", day(-1)).commit();
        SpeedMeterService.pendingMobileBytes = 1000;
        SpeedMeterService.pendingWifiBytes = 2000;
        send(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(1100f, net.getFloat("today1", 0), 0);
        assertEquals(2000f, net.getFloat("today2", 0), 0);
        assertTrue(net.getBoolean("safe_shutdown", false));
        assertService(shadowOf(app).getNextStoppedService());

        // On boot, the stored interface indices go back to 0, safe_shutdown is cleared and the
        // date becomes today. With temp_exit set, no service is started.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, net.getInt("wifi_interface", -1));
        assertEquals(0, net.getInt("mob_interface", -1));
        assertFalse(net.getBoolean("safe_shutdown", true));
        assertEquals(day(0), net.getString("date", ""));
        assertNull(shadowOf(app).getNextStartedService());

        net.edit().putBoolean("temp_exit", false).putInt("wifi_interface", 3).commit();
        // safe_shutdown was cleared by the previous boot, and this time wifi_interface keeps its
        // 3. With temp_exit false, the service is started.
        send(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertEquals(3, net.getInt("wifi_interface", -1));
        assertService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void connectivityChangeRebaselinesAndStartsTheService() {
        // With Wi-Fi active and a total receive count of 7000, the receiver marks Wi-Fi as
        // connected, takes 7000 as the new receive baseline and starts the service.
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowTrafficStats.setTotalRxBytes(7000);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(SpeedMeterService.wifiConnected);
        assertEquals(7000, SpeedMeterService.rxBaseline);
        assertService(shadowOf(app).getNextStartedService());
    }

    /**
     * Registers the analytics provider the service relies on and stores today's date so no day
     * rollover runs. It then creates and starts the service on Wi-Fi with 5000 bytes received.
     */
    private SpeedMeterService startService() {
        Robolectric.setupContentProvider(XSdkProvider.class, "com.talvovan.speed.meter.go.xsdkprovider");
        net.edit().putString("date", day(0)).commit();
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowTrafficStats.setTotalRxBytes(5000);
        return Robolectric.buildService(SpeedMeterService.class).create().startCommand(0, 1).get();
    }

    /**
     * Delivers the platform's RSSI change action, carrying the new level in dBm under "newRssi".
     */
    private void rssi(int dbm) {
        send(new Intent("android.net.wifi.RSSI_CHANGED").putExtra("newRssi", dbm));
    }

    /**
     * hide_lockscreen_notif makes the foreground notification drop to minimum priority (-2) while
     * the keyguard is locked.
     */
    @Test
    public void screenOffPausesAndScreenOnResumesWithLockscreenPriority() {
        net.edit().putBoolean("hide_lockscreen_notif", true).commit();
        SpeedMeterService service = startService();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);
        SpeedMeterService.pendingWifiBytes = 300;
        // Screen off removes the pending tick message 1 and writes the 300 pending Wi-Fi bytes to
        // today2.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(SpeedMeterService.uiHandler.hasMessages(1));
        assertEquals(300f, net.getFloat("today2", 0), 0);
        assertEquals(-2, shadowOf(service).getLastForegroundNotification().priority);
        SpeedMeterService.signalText = "x";
        // While the screen is off, RSSI changes are ignored, so signalText keeps its sentinel "x".
        rssi(-70);
        assertEquals("x", SpeedMeterService.signalText);

        SpeedMeterService.pendingWifiBytes = 400;
        // Screen on schedules the tick again and adds the 400 pending bytes: 300 + 400 = 700.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(SpeedMeterService.uiHandler.hasMessages(1));
        assertEquals(700f, net.getFloat("today2", 0), 0);
        // The keyguard is still locked, so the priority stays at -2 until ACTION_USER_PRESENT,
        // which raises it to 1.
        assertEquals(-2, shadowOf(service).getLastForegroundNotification().priority);
        rssi(-70);
        assertEquals("66%", SpeedMeterService.signalText);
        shadowOf(km).setKeyguardLocked(false);
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(1, shadowOf(service).getLastForegroundNotification().priority);
    }

    @Test
    public void rssiGivesTheSignalPercentOnWifiOnly() {
        SpeedMeterService service = startService();
        // These points fit a linear scale from -100 dBm (0) to -55 dBm (100), cut to a whole
        // number: -70 gives 30/45 = 66% and -99 gives 1/45 = 2%. Anything at or below -100 shows
        // an empty string, and anything above -55 stays at 100%.
        int[] dbm = {-54, -55, -99, -100, -120};
        String[] shown = {"100%", "100%", "2%", "", ""};
        for (int i = 0; i < dbm.length; i++) {
            rssi(dbm[i]);
            assertEquals(shown[i], SpeedMeterService.signalText);
        }
        rssi(-70);
        ShadowTrafficStats.setTotalRxBytes(9000);
        // One second of looper time runs one service tick, which rebuilds the notification with
        // the latest signal text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The signal ends the first line, or the second one on a device without telephony.
        android.os.Bundle notif = shadowOf(service).getLastForegroundNotification().extras;
        assertTrue((notif.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + notif.getCharSequence(Notification.EXTRA_TEXT) + "|").contains(" 66%|"));

        // Once Wi-Fi is no longer marked connected, RSSI changes leave the last percentage in
        // place.
        SpeedMeterService.wifiConnected = false;
        rssi(-50);
        assertEquals("66%", SpeedMeterService.signalText);
    }

    @Test
    public void upgradeCarriesGrowthOverAndRestartsTheService() {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        // Mobile counters total 3000 + 1000 = 4000, and all counters total 2500 + 500 = 3000.
        ShadowTrafficStats.setMobileRxBytes(3000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2500);
        ShadowTrafficStats.setTotalTxBytes(500);
        net.edit().putFloat("received1", 1000).putFloat("today1", 5000).putFloat("received2", 500)
                .putFloat("today2", 100).commit();
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED);
        send(replaced);
        // Consistent with growth being the current counters minus the stored received value:
        // mobile 4000 - 1000 = 3000 onto 5000 gives 8000, and total 3000 - 500 = 2500 onto 100
        // gives 2600. Both received values are then zeroed.
        assertEquals(8000f, net.getFloat("today1", 0), 0);
        assertEquals(2600f, net.getFloat("today2", 0), 0);
        assertEquals(0f, net.getFloat("received1", -1), 0);
        assertEquals(0f, net.getFloat("received2", -1), 0);
        assertTrue(net.getBoolean("lollipop_mob_iface_changed", false));
        assertService(shadowOf(app).getNextStoppedService());
        assertService(shadowOf(app).getNextStartedService());

        // With temp_exit set, a second package replacement leaves today1 at 8000 and starts no
        // service.
        net.edit().putBoolean("temp_exit", true).commit();
        send(replaced);
        assertEquals(8000f, net.getFloat("today1", 0), 0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void fetchlitedataAnswersNoUnknownOrAbsentFullEdition() {
        // The request is sent twice: once with no package under the full edition's name, and once
        // with such a package signed by a test signature. Neither time is the lite data broadcast
        // sent.
        Intent fetch = new Intent(app, Fetchlitedata.class);
        send(fetch);
        PackageInfo full = new PackageInfo();
        full.packageName = "com.talvovan.speed.meter";
        full.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(full);
        send(fetch);
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            assertFalse("com.ism.get.lite.data".equals(sent.getAction()));
    }
}
