/*
 * Keeps the daily mobile and Wi‑Fi usage totals and the text for the speed notification, holding
 * all state in static fields shared with receivers, tasks and the update handler. onCreate applies
 * the chosen language, picks the notification layout, builds unit and label strings, detects
 * telephony, registers the screen and RSSI receivers and posts handler message 1 when the screen
 * is on. onStartCommand sends a date-change broadcast when the stored date is not today, then
 * initTrafficBaselines records the current counters for the active network and reloads saved
 * totals. The commit methods fold pending byte counts into the "today1" and "today2" preferences
 * and need prefs loaded first.
 */
package com.talvovan.speed.meter.lite;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talvovan.speed.meter.go.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SpeedMeterService extends Service {
	static android.support.a.a.c.d notifBuilder;
	static BroadcastReceiver screenReceiver;
	static BroadcastReceiver rssiReceiver;
	static PendingIntent contentIntent;
	static android.widget.RemoteViews notifRemoteViews;
	static android.widget.RemoteViews bigNotifView;
	static SharedPreferences prefs;
	static CharSequence ssidText = null;
	static IntentFilter rssiFilter;

	/**
	 * Set in onCreate; getInstance returns null until the service has been created.
	 */
	private static SpeedMeterService instance;

	static final long[] ifaceRxSnapshot = new long[9];

	static final long[] ifaceTxSnapshot = new long[9];

	static final long[] rxHistory = new long[5];

	static final long[] txHistory = new long[5];

	static CharSequence todayMobileText = null;

	static CharSequence todayWifiText = null;
	static float todayMobile;
	static float todayWifi;

	/**
	 * Wi‑Fi bytes not yet added to the stored "today2" total; commitWifiTotals adds them and
	 * resets this to 0.
	 */
	static long pendingWifiBytes;

	/**
	 * Mobile counterpart of pendingWifiBytes, folded into "today1" by commitMobileTotals.
	 */
	static long pendingMobileBytes;

	/**
	 * Sum of rxBaseline and txBaseline, taken by initTrafficBaselines for whichever network was
	 * active at that moment.
	 */
	static float baselineTotal = 0f;

	static long txBaseline = 0;

	static long rxBaseline = 0;

	/**
	 * rx + tx bytes of the latest reading
	 */
	static float totalBytes = 0f;

	static long totalRxBytes;

	static long totalTxBytes;

	/**
	 * Loaded from "thismonthmob" in initTrafficBaselines.
	 */
	static float monthlyMobileTotal;
	static float monthlyMobileUsage;
	static int tickCount;

	static float notifyRefreshValue;

	/**
	 * Index passed to TrafficStats1: 0 or -5 selects the framework counters, -10 the custom
	 * interface name on the mobile path, and any other value the native readers. Both indices are
	 * reloaded from "mob_interface" and "wifi_interface" in initTrafficBaselines.
	 */
	static short mobInterfaceIdx = 0;
	static short wifiInterfaceIdx = 0;

	public static SpeedMeterService getInstance() {
		return instance;
	}


	/**
	 * Reads the stored Wi‑Fi total, adds the pending bytes and writes the result back
	 * synchronously. prefs must already be loaded, which persistWifiTotals ensures. Example:
	 * stored 5000 with 1200 pending becomes 6200, and pending becomes 0.
	 */
	static void commitWifiTotals() {
		todayWifi = prefs.getFloat("today2", 0);
		todayWifi += pendingWifiBytes;
		pendingWifiBytes = 0;
		prefs.edit().putFloat("today2", todayWifi)
				.commit();
	}


	/**
	 * Does the same as commitWifiTotals for the mobile total under "today1".
	 */
	static void commitMobileTotals() {
		todayMobile = prefs.getFloat("today1", 0);
		todayMobile += pendingMobileBytes;
		pendingMobileBytes = 0;
		prefs.edit().putFloat("today1", todayMobile)
				.commit();
	}

	/**
	 * Set from the active network type in initTrafficBaselines and cleared in onDestroy;
	 * ScreenStateTask persists only a total whose flag is set.
	 */
	static boolean mobileConnected = false;

	static boolean wifiConnected = false;

	/**
	 * True when a network is active but is neither mobile nor Wi‑Fi.
	 */
	static boolean otherConnected = false;

	static int totalSpeed;

	static int upSpeed;

	static int downSpeed;

	static int iconRes;

	static int baseIconRes;

	static int layoutRes;

	static int dataLimit;

	static boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	/**
	 * Read from "hide_lockscreen_notif"; in onCreate it matters only on Lollipop and later, where
	 * it adds the user-present action and checks the keyguard.
	 */
	static boolean hideLockscreenNotif;

	static boolean showUpDown = false;

	/**
	 * Unit suffixes start with a space so they can be appended straight after a number.
	 */
	static String mbSuffix;

	/**
	 * megabytes/sec display unit
	 */
	static String mBytesPerSecText;

	/**
	 * kilobytes/sec display unit
	 */
	static String kBytesPerSecText;

	/**
	 * bytes/sec display unit
	 */
	static String bytesPerSecText;

	static String gbSuffix;

	static String tbSuffix;

	static String warningLabel;

	static String usedLabel;

	static String mobileLabel;

	static String wifiLabel;

	static String speedLabel;

	static String upLabel;

	static String downLabel;
	static CharSequence signalText = "";
	static CharSequence titleText = "";
	/**
	 * Shared formatters for no decimals, up to one and up to two; none of the patterns groups
	 * digits.
	 */
	static DecimalFormat intFormat = new DecimalFormat("##");
	static DecimalFormat oneDecimalFormat = new DecimalFormat("##.#");
	static DecimalFormat twoDecimalFormat = new DecimalFormat("##.##");

	static StringBuilder textBuffer = new StringBuilder();

	static boolean useBits = false;

	static String kbpsText;

	static String mbpsText;
	static String bpsText;

	/**
	 * onCreate removes any queued message 1 before sending a new one, and onDestroy removes it.
	 */
	static Handler uiHandler = new SpeedUpdateHandler();

	/**
	 * In this class it is changed only by onCreate, from the keyguard state, on Lollipop or later
	 * when the hide option is set.
	 */
	static boolean screenUnlocked = true;

	static boolean hasTelephony = true;

	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Every class reads the same private "net" preferences file.
		prefs = getSharedPreferences("net", MODE_PRIVATE);
		String lang = prefs.getString("language", "default");
		Context context = getApplicationContext();
		Configuration config = context.getResources().getConfiguration();
		// A stored code that includes a region needs the two-argument Locale, because passing
		// "pt_BR" whole would make it the language part; other codes go straight to new
		// Locale(lang).
		if (lang.equals("default"))
			config.locale = Locale.getDefault();
		else if (lang.equals("pt_BR"))
			config.locale = new Locale("pt", "BR");
		else if (lang.equals("zh_CN"))
			config.locale = new Locale("zh", "CN");
		else if (lang.equals("zh_TW"))
			config.locale = new Locale("zh", "TW");
		else if (lang.equals("sr_ZZ"))
			config.locale = new Locale("sr", "ZZ");
		else
			config.locale = new Locale(lang);

		// Applied to the application resources before any getString call below, so labels and
		// units come out in the chosen language.
		getApplicationContext().getResources().updateConfiguration(config,
				getApplicationContext().getResources().getDisplayMetrics());

		// Tapping the notification opens Main.
		contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Main.class), 0);
		iconRes = com.talvovan.speed.meter.go.R.drawable.wkb000;
		notifBuilder = new android.support.a.a.c.d(this);
		notifBuilder.d = contentIntent;
		notifBuilder.F.when = System.currentTimeMillis() * 2;
		notifBuilder.k = false;
		notifBuilder.F.flags |= Notification.FLAG_ONGOING_EVENT;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notifBuilder.j = 1;
		}

		// The bold preference (default true) and the text direction select one of four
		// notification layouts.
		if (isRtlLanguage(this)) {
			if (prefs.getBoolean("UseBold", true))
				layoutRes = R.layout.notification_1_rtl;
			else
				layoutRes = R.layout.notification_2_rtl;
		} else {
			if (prefs.getBoolean("UseBold", true))
				layoutRes = R.layout.notification_1;
			else
				layoutRes = R.layout.notification_2;
		}

		// Before Jelly Bean an RTL language is replaced by US English and the LTR layouts. The
		// unit and label strings are read further down, so on these versions they also come out in
		// English.
		if (isRtlLanguage(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			config.locale = new Locale("en", "US");
			getApplicationContext().getResources().updateConfiguration(
					config,
					getApplicationContext().getResources().getDisplayMetrics());
			if (prefs.getBoolean("UseBold", true))
				layoutRes = R.layout.notification_1;
			else
				layoutRes = R.layout.notification_2;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notifBuilder.j = 1;
		}

		// Built only after layoutRes has its final value.
		notifRemoteViews = new RemoteViews(getPackageName(), layoutRes);

		hideLockscreenNotif = prefs.getBoolean("hide_lockscreen_notif", false);

		dataLimit = prefs.getInt("limit", 0);
		screenReceiver = new ScreenBroadcast();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);

		// The user-present action, at priority 1000, is registered only when the lock-screen
		// option applies.
		if (isLollipop && hideLockscreenNotif) {
			screenFilter.addAction(Intent.ACTION_USER_PRESENT);
			screenFilter.setPriority(1000);
		}

		registerReceiver(screenReceiver, screenFilter);
		rssiReceiver = new RssiBroadcast();
		rssiFilter = new IntentFilter();
		// Built here but registered as the last step of onCreate.
		rssiFilter.addAction("android.net.wifi.RSSI_CHANGED");
		baseIconRes = com.talvovan.speed.meter.go.R.drawable.wkb000;

		// Telephony is assumed from the system feature, else from an earlier positive detection,
		// else from an active mobile network. Only a positive result is saved, so once
		// seen it stays true.
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				"android.hardware.telephony")) {
			hasTelephony = true;
		} else if (prefs.getBoolean("hasFeatureTelephony", false)) {
			hasTelephony = true;
		} else {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_MOBILE) {
					hasTelephony = true;
					prefs.edit().putBoolean("hasFeatureTelephony", true)
							.commit();
				} else {
					hasTelephony = false;
				}
			} else {
				hasTelephony = false;
			}
		}
		showUpDown = prefs.getBoolean("show_up_and_down", false);
		useBits = prefs.getBoolean("Use_bits", false);
		mbSuffix = " " + getString(R.string.MB);
		gbSuffix = " " + getString(R.string.GB);
		tbSuffix = " " + getString(R.string.TB);
		// Rate suffixes carry a leading space and three trailing spaces, while the size suffixes
		// above carry only the leading space.
		bpsText = " " + getString(R.string.bps) + "   ";
		bytesPerSecText = " " + getString(R.string.Bps) + "   ";
		kbpsText = " " + getString(R.string.kbps) + "   ";
		kBytesPerSecText = " " + getString(R.string.KBps) + "   ";
		mbpsText = " " + getString(R.string.mbps) + "   ";
		mBytesPerSecText = " " + getString(R.string.MBps) + "   ";

		mobileLabel = getString(R.string.notif_mobile) + " ";
		wifiLabel = getString(R.string.notif_wifi) + " ";
		speedLabel = getString(R.string.notif_speed) + " ";
		upLabel = getString(R.string.notif_up) + " ";
		downLabel = getString(R.string.notif_down) + " ";
		warningLabel = getString(R.string.notif_warning) + " ";
		usedLabel = "%) " + getString(R.string.notif_used);
		// Only here, on Lollipop or later with the hide option set, is screenUnlocked taken from
		// the keyguard.
		if (isLollipop && hideLockscreenNotif) {
			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			screenUnlocked = !(myKM.isKeyguardLocked());
			if (!screenUnlocked) {
				notifBuilder.j = -2;
			}
		}
		// ScreenBroadcast.screenOn decides whether updates start now; removing message 1 first
		// keeps a second copy from being queued.
		if (ScreenBroadcast.screenOn) {
			uiHandler.removeMessages(1);
			uiHandler.sendEmptyMessage(1);
			notifyRefreshValue = 56;
		}
		registerReceiver(rssiReceiver, rssiFilter);
	}

	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A fixed pattern with Locale.US keeps the stored date string comparable whatever the app
		// language. The "null" default never matches, so a first run always sends the broadcast.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		String date = prefs.getString("date", "null");
		if (!date.equals(df.format(Calendar.getInstance().getTime()))) {
			Intent todayIntent = new Intent(getApplicationContext(),
					PermanentBroadcast.class);
			todayIntent.setAction(PermanentBroadcast.DATE_CHANGED_ACTION);
			todayIntent.setPackage(getPackageName());
			// setPackage limits the broadcast to this app.
			sendBroadcast(todayIntent);
		}
		// Baselines are retaken on every start command, after the date check.
		initTrafficBaselines(this);
		return super.onStartCommand(intent, flags, startId);
	}

	public static void persistWifiTotals(Context context) {
		// Loads prefs when the service has not been created, for callers such as UpgradeReceiver
		// and ScreenStateTask.
		if (prefs == null)
			prefs = context.getSharedPreferences("net", Context.MODE_PRIVATE);
		commitWifiTotals();
	}

	public static void persistMobileTotals(Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("net", Context.MODE_PRIVATE);
		commitMobileTotals();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending bytes are saved before the flags are cleared; once the flags are false,
		// ScreenStateTask no longer persists anything.
		commitWifiTotals();
		commitMobileTotals();
		mobileConnected = false;
		wifiConnected = false;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so each call is wrapped.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		uiHandler.removeMessages(1);
		try {
			unregisterReceiver(rssiReceiver);
		} catch (Exception e) {
		}
		prefs.edit().commit();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	@SuppressWarnings("deprecation")
	public static void initTrafficBaselines(Context context) {
		notifyRefreshValue = 56;
		tickCount = 0;
		SharedPreferences preferences = context.getSharedPreferences("net", Context.MODE_PRIVATE);
		mobInterfaceIdx = (short) preferences.getInt("mob_interface", 0);
		wifiInterfaceIdx = (short) preferences.getInt("wifi_interface", 0);

		// Pending bytes go into the stored totals before the totals are reloaded below, so bytes
		// counted against the previous baseline are kept.
		persistWifiTotals(context);
		persistMobileTotals(context);

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			int type = networkInfo.getType();
			mobileConnected = type == ConnectivityManager.TYPE_MOBILE;
			wifiConnected = type == ConnectivityManager.TYPE_WIFI;
			// Any other active type, such as Ethernet, sets otherConnected and falls to the
			// all-interface branch below.
			otherConnected = !mobileConnected && !wifiConnected;
		} else {
			mobileConnected = false;
			wifiConnected = false;
			otherConnected = false;
			signalText = "";
			ssidText = "";
		}
		todayWifi = preferences.getFloat("today2", 0);
		pendingWifiBytes = 0;
		// Stored totals are bytes, and dividing by 1024 gives the KB that formatTotal expects.
		// Example: 3145728 bytes is 3072 KB, shown as "3 MB".
		todayWifiText = formatTotal(todayWifi / 1024);
		todayMobile = preferences.getFloat("today1", 0);
		pendingMobileBytes = 0;
		// pendingMobileBytes was just set to 0, so this formats todayMobile alone.
		todayMobileText = formatTotal((todayMobile + pendingMobileBytes) / 1024);
		monthlyMobileTotal = preferences.getFloat("thismonthmob", 0);
		if (wifiConnected) {
			// On Wi‑Fi the baseline comes from the all-interface counters for wifiInterfaceIdx,
			// not from Wi‑Fi-only counters.
			rxBaseline = TrafficStats1.totalRxFor(wifiInterfaceIdx);
			txBaseline = TrafficStats1.totalTxFor(wifiInterfaceIdx);
			baselineTotal = rxBaseline + txBaseline;

			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Maps RSSI from -100 to -55 dBm onto 0 to 100% with integer division: -70 gives
			// 3000/45 = 66%. Stronger signals show "100%", and anything weaker than -100 goes
			// negative and shows nothing.
			int strength = 100 * (wifiManager.getConnectionInfo().getRssi() + 100) / 45;
			if (strength > 100) {
				signalText = "100%";
			} else if (strength < 0) {
				signalText = "";
			} else {
				signalText = strength + "%";
			}
			// getSSID may return null; a null or empty SSID becomes two spaces.
			ssidText = wifiManager.getConnectionInfo().getSSID();
			if (ssidText == null || ssidText.equals(""))
				ssidText = "  ";
			// Width allowed for the SSID: 8 when up and down speeds are shown, otherwise 14, plus
			// 5 before Lollipop.
			final int ssidWidth = showUpDown ? 8 : 14;
			int maxSsidWidth;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				maxSsidWidth = ssidWidth + 5;
			} else {
				maxSsidWidth = ssidWidth;
			}
			// Only an over-long SSID loses its surrounding quotes, and it is then cut to width
			// minus 3 followed by "..". Example: a quoted 14-character name (16 with quotes) at
			// width 14 becomes its first 11 characters plus "..".
			if (ssidText.length() > maxSsidWidth) {
				if (ssidText.toString().charAt(0) == '"') {
					ssidText = ssidText.subSequence(1, ssidText.length() - 1);
				}
				ssidText = ssidText.subSequence(0, maxSsidWidth - 3) + "..";
			}
		} else if (mobileConnected) {
			// An active mobile network marks telephony present for this run; unlike in onCreate,
			// this is not saved to prefs.
			hasTelephony = true;
			rxBaseline = TrafficStats1.mobileRxFor(mobInterfaceIdx);
			txBaseline = TrafficStats1.mobileTxFor(mobInterfaceIdx);
			baselineTotal = rxBaseline + txBaseline;
			signalText = "";
			ssidText = "";
		} else {
			// -5 selects the framework all-interface counters.
			rxBaseline = TrafficStats1.totalRxFor(-5);
			txBaseline = TrafficStats1.totalTxFor(-5);
			baselineTotal = rxBaseline + txBaseline;
			signalText = "";
			ssidText = "";
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Takes KB. Below 1,024,000 KB it shows MB with one decimal (1536 KB gives "1.5 MB"), below
	 * 1,048,576,000 KB it shows GB with two decimals (2,097,152 KB gives "2 GB"), and larger
	 * values are divided by 1073741824 and shown as TB.
	 */
	public static final CharSequence formatTotal(float dataUsageKb) {
		CharSequence dataTotal;
		if (dataUsageKb < 1000 * 1024)
			dataTotal = oneDecimalFormat.format((dataUsageKb) / 1024) + mbSuffix;
		else if (dataUsageKb < 1000 * 1024 * 1024)
			dataTotal = twoDecimalFormat.format((dataUsageKb) / 1048576)
					+ gbSuffix;
		else
			dataTotal = twoDecimalFormat.format((dataUsageKb) / 1073741824)
					+ tbSuffix;
		return dataTotal;
	}

	/**
	 * Values below 1024 print as they are, values below 1048576 as whole KiB after truncation
	 * (1536 gives "1"), and larger values as MiB with two decimals (3670016 gives "3.5"). useBits
	 * only swaps the unit strings and the arithmetic stays the same, so the caller's value is
	 * shown as given.
	 */
	public static final CharSequence formatRate(int val) {
		CharSequence value;
		if (!useBits)
			if (val < 1024)
				value = val + bytesPerSecText;
			else if (val < 1024 * 1024)
				value = (val / 1024) + kBytesPerSecText;
			else
				value = twoDecimalFormat.format((val) / 1048576f) + mBytesPerSecText;
		else if (val < 1024)
			value = val + bpsText;
		else if (val < 1024 * 1024)
			value = (val / 1024) + kbpsText;
		else
			value = twoDecimalFormat.format((val) / 1048576f) + mbpsText;
		return value;
	}

	/**
	 * findActiveMobIface reads entries 0 to 39 as per-interface byte baselines and entry 41 as the
	 * interface count those baselines were taken for.
	 */
	static long[] ifaceBaselines = new long[42];

	/**
	 * Reads rx and tx through the all-interface path for the given index and stores both, along
	 * with their sum, in the shared fields.
	 */
	static void getWifiTotalBytes(int iface) {
		totalRxBytes = TrafficStats1.totalRxFor(iface);
		totalTxBytes = TrafficStats1.totalTxFor(iface);
		totalBytes = totalTxBytes + totalRxBytes;
	}

	/**
	 * Works like getWifiTotalBytes but reads the mobile counters.
	 */
	static void getMobileTotalBytes(int iface) {
		totalRxBytes = TrafficStats1.mobileRxFor(iface);
		totalTxBytes = TrafficStats1.mobileTxFor(iface);
		totalBytes = totalTxBytes + totalRxBytes;
	}

	/**
	 * Picks the network interface whose traffic best matches the mobile
	 * counters; returns "0" when none fits.
	 */
	static String findActiveMobIface() {
		// Interface names under /sys/class/net; a null listing counts as zero, and the count is
		// capped at 40 to fit the baseline slots.
		String[] ifaces = new File("/sys/class/net/").list();
		int count = ifaces == null ? 0 : ifaces.length;
		if (count > 40)
			count = 40;
		// Searches only when the interface count matches the one stored in slot 41; otherwise it
		// returns "0".
		if (ifaceBaselines[41] == count) {
			int best = -1;
			long bestDiff = Long.MAX_VALUE;
			long mobileTotal = TrafficStats1.mobileRxFor(-5)
					+ TrafficStats1.mobileTxFor(-5);
			for (int idx = 0; idx < count; idx++) {
				String name = ifaces[idx];
				// The listed names are skipped, as are interfaces whose traffic has not grown past
				// their stored baseline.
				if (name.equals("rndis0") || name.equals("usb0")
						|| name.equals("wlan0") || name.equals("lo")
						|| name.equals("tun0") || name.equals("rmnet_ipa0"))
					continue;
				long ifaceTotal = TrafficStats1.getIfaceRxByte(name)
						+ TrafficStats1.getIfaceTxByte(name);
				if (ifaceTotal - ifaceBaselines[idx] <= 0)
					continue;
				// The candidate whose total is closest to the mobile counter total wins.
				long diff = Math.abs(ifaceTotal - mobileTotal);
				if (diff < bestDiff) {
					best = idx;
					bestDiff = diff;
				}
			}
			// The best match is accepted outright when mobile traffic exceeds 1,000,000 bytes.
			// From 200,000 up to that, it is accepted only when the gap is under 20%: a mobile
			// total of 500,000 against an interface at 450,000 gives 0.1 and is accepted.
			if (best >= 0) {
				if (mobileTotal > 1000000L)
					return ifaces[best];
				if (mobileTotal > 200000L && bestDiff * 1.0f / mobileTotal < 0.2f)
					return ifaces[best];
				return "0";
			}
		}
		return "0";
	}

	/**
	 * Reads the language setting straight from prefs, and "default" falls back to the device
	 * language; Hebrew is matched under both "he" and "iw".
	 */
	public static boolean isRtlLanguage(Context context) {
		String lang = context.getSharedPreferences("net", Context.MODE_PRIVATE).getString(
				"language", "default");
		if (lang.equals("default")) {
			return Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")
					|| Locale.getDefault().getLanguage().equals("he")
					|| Locale.getDefault().getLanguage().equals("iw");
		} else {
			return lang.equals("ar") || lang.equals("fa") || lang.equals("he")
					|| lang.equals("iw");
		}
	}

}
