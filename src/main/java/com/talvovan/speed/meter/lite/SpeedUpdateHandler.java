/*
 * Computes network speed each second and redraws the foreground notification, using static state
 * shared through SpeedMeterService. Each tick reads byte counters for whichever of Wi-Fi, mobile
 * or other connection is flagged. It subtracts the baselines left by the previous tick, adds the
 * difference to a pending daily total, and commits that total from time to time. While no Wi-Fi or
 * mobile interface index is stored, it probes the TrafficStats1 counters to pick one. It then
 * chooses an icon and text, calls startForeground, saves new baselines and re-posts message 1
 * after 1000 ms.
 */
package com.talvovan.speed.meter.lite;

import static com.talvovan.speed.meter.lite.SpeedMeterService.*;

import android.os.Handler;
import android.os.Message;

import com.talvovan.speed.meter.go.R;

import java.io.File;

/**
 * Handler for updating network speed every second
 */
final class SpeedUpdateHandler extends Handler {
   
   @Override
   public void handleMessage(final Message msg) {
      // tickCount paces the periodic work. Commits happen every 60th tick for Wi-Fi and every
      // 120th for mobile. Probing runs on ticks 1, 5, 9 and so on. The one-time fallback runs at
      // tick 129, the 33rd probe tick.
      tickCount++;
      if (wifiConnected) {
         getWifiTotalBytes(wifiInterfaceIdx);
         // Deltas against the previous tick's baselines are the bytes moved in the last second:
         // 10,250,000 now against 10,000,000 before gives 250,000.
         totalSpeed = (int) (totalBytes - baselineTotal);
         upSpeed = (int) (totalTxBytes - txBaseline);
         downSpeed = (int) (totalRxBytes - rxBaseline);
         // counters went backwards or there is no baseline yet
         if (totalSpeed < 0 || baselineTotal == 0) {
            totalSpeed = downSpeed = upSpeed = 0;
            commitWifiTotals();
         }
         // Bytes counted since the last commit; today's shown total adds these to the committed
         // todayWifi.
         pendingWifiBytes += totalSpeed;
         // commit totals periodically
         if ((tickCount % 60 == 0) || pendingWifiBytes > 4000000) {
            // Besides every 60th tick, a commit also happens once more than 4,000,000 bytes are
            // pending.
            commitWifiTotals();
         }
         // The total is divided by 1024 before formatting, so 2,048,000 bytes in all reaches
         // formatTotal as 2000.
         todayWifiText = formatTotal((todayWifi + pendingWifiBytes) / 1024);

         // Wi-Fi probing runs only while no index is set. Tick 1 snapshots counters 1 to 4. Later
         // probe ticks take any index whose rx and tx both grew since that snapshot; with no
         // break, the last such index is the one kept.
         if (wifiInterfaceIdx == 0 && tickCount % 4 == 1) {
            try {
               if (tickCount == 1) {
                  // first run, store current data counters
                  for (int i = 1; i <= 4; ++i) {
                     rxHistory[i] = TrafficStats1.totalRxFor(i);
                     txHistory[i] = TrafficStats1.totalTxFor(i);
                  }
               } else {
                  for (int i = 1; i <= 4; ++i) {
                     if ((TrafficStats1.totalRxFor(i) - rxHistory[i]) > 0 &&
                        (TrafficStats1.totalTxFor(i) - txHistory[i]) > 0) {
                        prefs.edit().putInt("wifi_interface", i).commit();
                        wifiInterfaceIdx = (short) i;
                        // reset wifi stats on interface change
                        getWifiTotalBytes(wifiInterfaceIdx);
                        commitWifiTotals();
                     }
                  }
               }
               // fall back to the combined counters
               if (tickCount == 129 && (prefs.getInt("wifi_interface", 0) == 0)) {
                  // On tick 129 with nothing stored, index -5 is stored and used if its rx counter
                  // is above zero.
                  if (TrafficStats1.totalRxFor(-5) > 0) {
                     prefs.edit().putInt("wifi_interface", -5).commit();
                     wifiInterfaceIdx = -5;
                     // reset wifi stats on interface change
                     commitWifiTotals();
                  }
               }
            } catch (UnsatisfiedLinkError e) {
               // ignore: native counters not readable
            }
         }
      } else if (mobileConnected) {

         getMobileTotalBytes(mobInterfaceIdx);
         totalSpeed = (int) (totalBytes - baselineTotal);
         upSpeed = (int) (totalTxBytes - txBaseline);
         downSpeed = (int) (totalRxBytes - rxBaseline);
         // counters went backwards or there is no baseline yet
         if (totalSpeed < 0 || baselineTotal == 0) {
            totalSpeed = downSpeed = upSpeed = 0;
            commitMobileTotals();
         }
         pendingMobileBytes += totalSpeed;
         // Two scales are in play: mobileTotal is the byte total divided by 1024, and the monthly
         // figure divides by 1024 again. For example, 52,428,800 bytes gives 51,200 here and adds
         // 50 to monthlyMobileTotal.
         float mobileTotal = (todayMobile + pendingMobileBytes) / 1024;

         // Monthly usage Calculations
         todayMobileText = formatTotal(mobileTotal);
         monthlyMobileUsage = monthlyMobileTotal + mobileTotal / 1024;

         // commit totals periodically
         if (tickCount % 120 == 0 || mobileTotal > 1000) {
            commitMobileTotals();
         }
         if (dataLimit > 0) {

            // Example: monthly usage 1.5 against a limit of 2 gives 75 percent. Below the limit,
            // the percent uses oneDecimalFormat; at or above it, intFormat with warningLabel in
            // front. Multiplying by 1024 brings the value back to formatTotal's scale.
            if (monthlyMobileUsage < dataLimit) {
               // when less than limit
               float percent = 100 * monthlyMobileUsage / dataLimit;
               signalText =
                  formatTotal(monthlyMobileUsage * 1024) + " (" + oneDecimalFormat.format(percent) + usedLabel;

            } else {
               // limit exceeded
               float percent = 100 * monthlyMobileUsage / dataLimit;
               signalText =
                  warningLabel + formatTotal(monthlyMobileUsage * 1024) + " (" + intFormat.format(percent) + usedLabel;

            }
         }
         // check every 4 seconds for new interface
         if (mobInterfaceIdx == 0 && tickCount % 4 == 1) {
            try {
               // use the combined counters when they report traffic
               if (TrafficStats1.mobileRxFor(-5) > 0) {
                  // Index -5 is taken at once on any probe tick where its mobile rx counter is
                  // positive, before the per-index comparison.
                  prefs.edit().putInt("mob_interface", -5).commit();
                  mobInterfaceIdx = -5;
               } else if (tickCount == 1) {
                  // first run, store current data counters
                  for (int i = 1; i <= 8; ++i) {
                     // Tick 1 snapshots mobile counters 1 to 8 for later comparison.
                     ifaceRxSnapshot[i] = TrafficStats1.mobileRxFor(i);
                     ifaceTxSnapshot[i] = TrafficStats1.mobileTxFor(i);
                  }

                  // Also records rx plus tx bytes for up to 40 /sys/class/net entries in
                  // ifaceBaselines[0..39], with the count in slot 41; a null listing counts as
                  // zero entries.
                  String[] sysIfaces = new File("/sys/class/net/").list();
                  int iSize = sysIfaces == null ? 0 : sysIfaces.length;
                  // dont array index out of bound
                  if (iSize > 40) iSize = 40;
                  ifaceBaselines[41] = iSize;

                  for (int i = 0; i < iSize; ++i) {
                     ifaceBaselines[i] =
                        TrafficStats1.getIfaceRxByte(sysIfaces[i]) + TrafficStats1.getIfaceTxByte(sysIfaces[i]);
                  }
               } else {
                  long maxDiff = 0;
                  int maxDiffIdx = 1;
                  // Picks the index with the largest rx growth since the snapshot. The strict <
                  // keeps the lower index on ties. The default of 1 matters only when maxDiff
                  // stays 0, a case the check below rejects.
                  for (int i = 1; i <= 8; ++i) {
                     if (maxDiff < (TrafficStats1.mobileRxFor(i) - ifaceRxSnapshot[i])) {
                        // store interface id with max rx diff bytes.
                        maxDiff = TrafficStats1.mobileRxFor(i) - ifaceRxSnapshot[i];
                        maxDiffIdx = i;
                     }
                  }
                  // The chosen index must also show tx growth before it is stored.
                  if (maxDiff > 0 &&
                     (TrafficStats1.mobileTxFor(maxDiffIdx) - ifaceTxSnapshot[maxDiffIdx]) > 0) {
                     mobInterfaceIdx = (short) maxDiffIdx;
                     prefs.edit().putInt("mob_interface", mobInterfaceIdx).commit();
                     // reset bytes count to current for new interface
                     getMobileTotalBytes(mobInterfaceIdx);
                     commitMobileTotals();
                  }
               }
               if (tickCount == 129 && (prefs.getInt("mob_interface", 0) == 0)) {
                  // At tick 129 with nothing stored, a name other than "0" from findActiveMobIface
                  // is kept under index -10 and "custom_mob_iface". Otherwise index -5 is stored
                  // if the rx counter read for the current index is positive.
                  String iFace = findActiveMobIface();
                  if (!iFace.equals("0")) {
                     mobInterfaceIdx = -10;
                     TrafficStats1.customIface = iFace;
                     prefs.edit().putInt("mob_interface", mobInterfaceIdx).putString("custom_mob_iface", iFace).commit();
                     getMobileTotalBytes(mobInterfaceIdx);
                     commitMobileTotals();
                  } else {
                     // fall back to the combined counters
                     if (TrafficStats1.mobileRxFor(mobInterfaceIdx) > 0) {
                        prefs.edit().putInt("mob_interface", -5).commit();
                        mobInterfaceIdx = -5;
                     }
                  }
               }
            } catch (UnsatisfiedLinkError e) {
               // ignore: native counters not readable
            }
         }
      } else if (otherConnected) {
         // Other connections read the index -5 counters directly, with no pending total or commit.
         totalRxBytes = TrafficStats1.totalRxFor(-5);
         totalTxBytes = TrafficStats1.totalTxFor(-5);
         totalBytes = totalRxBytes + totalTxBytes;
         totalSpeed = (int) (totalBytes - baselineTotal);
         upSpeed = (int) (totalTxBytes - txBaseline);
         downSpeed = (int) (totalRxBytes - rxBaseline);
      } else {
         // With no connection, speeds are zero and the totals keep their last values, so the
         // baselines stay put.
         totalSpeed = downSpeed = upSpeed = 0;
      }
      
      if (useBits) {
         // Bits mode scales by 8 before the icon is picked, so 1000 bytes becomes 8000 and falls
         // in the KiB band.
         totalSpeed = totalSpeed * 8;
         downSpeed = downSpeed * 8;
         upSpeed = upSpeed * 8;
      }
      
      // Calculate speed in required string format
      if (totalSpeed != 0 || notifyRefreshValue != 0) {
         
         // Icon ids are offsets from baseIconRes and assume consecutive resources. Examples: 5120
         // → +5; 1.5 MiB → 990+15 = 1005; 20 MiB → 1080+20 = 1100. The bands meet without gaps at
         // 1 MiB (1000) and 10 MiB (1090).
         if (totalSpeed < 1024) {
            iconRes = baseIconRes;
         } else if (totalSpeed < 1048576) {
            iconRes = baseIconRes + totalSpeed / 1024;
            if (totalSpeed > 1022976) {
               // 1,022,976 is 999 × 1024: speeds above it but under 1 MiB map to +1000, the same
               // icon as exactly 1 MiB.
               iconRes = baseIconRes + 1000;
            }
         } else if (totalSpeed <= 10485760) {
            iconRes = baseIconRes + 990 + (int) (totalSpeed / 1048576f * 10 + .5);
         } else if (totalSpeed <= 209715200) {
            iconRes = baseIconRes + 1080 + (int) (totalSpeed / 1048576f + .5);
         } else {
            // Used above 209,715,200 bytes (200 MiB), one step past the 1080 + 200 = 1280 top of
            // the previous band.
            iconRes = baseIconRes + 1281;
         }
         notifBuilder.F.icon = iconRes;
         
         // textBuffer is shared across ticks, so it is cleared before each rebuild.
         textBuffer.delete(0, textBuffer.length());
         // On this path the text is split into two lines. The title holds the speed, plus SSID and
         // signal when telephony exists; the second line holds today's totals.
         if (isLollipop) {
            if (!showUpDown) {
               textBuffer.append(speedLabel).append(formatRate(totalSpeed));
            } else {              
               textBuffer.append(downLabel).append(formatRate(downSpeed)).append(upLabel)
                  .append(formatRate(upSpeed));
            }
            
            if (hasTelephony) {
               textBuffer.append(ssidText).append(" ").append(signalText);
            }
            
            titleText = textBuffer.toString();
            textBuffer.delete(0, textBuffer.length());
            
            if (hasTelephony) {
               textBuffer.append(mobileLabel).append(todayMobileText).append("   ")
                  .append(wifiLabel).append(todayWifiText);
            } else {
               textBuffer.append(wifiLabel).append(todayWifiText).append("   ")
                  .append(ssidText).append(" ").append(signalText);
            }
            
            notifBuilder.b = android.support.a.a.c.d.a(titleText);
            notifBuilder.c_3 = android.support.a.a.c.d.a(textBuffer.toString());
         } else { 
            // otherwise fill a clone of the custom notification view
            bigNotifView = notifRemoteViews.clone();
            
            // The custom-view path joins both lines with a newline into one string, set on
            // R.id.title of a fresh clone of notifRemoteViews.
            if (!showUpDown) {
               textBuffer.append(speedLabel).append(formatRate(totalSpeed));
            } else {              
               textBuffer.append(downLabel).append(formatRate(downSpeed)).append(upLabel)
                  .append(formatRate(upSpeed));
            }
            
            if (hasTelephony) {
               textBuffer.append(ssidText).append(" ").append(signalText)
                  .append("\n").append(mobileLabel).append(todayMobileText).append("   ")
                  .append(wifiLabel).append(todayWifiText);
            } else {
               textBuffer.append("\n").append(wifiLabel).append(todayWifiText).append("   ")
                  .append(ssidText).append(" ").append(signalText);
            }
            
            bigNotifView.setTextViewText(R.id.title, textBuffer.toString());
            notifBuilder.F.contentView = bigNotifView;

         }
         // startForeground is called with the same id 1 each time, which replaces the shown
         // notification.
         getInstance().startForeground(1, notifBuilder.a());
      }
      // update baseline totals after notification update
      baselineTotal = totalBytes;
      txBaseline = totalTxBytes;
      rxBaseline = totalRxBytes;
      // Keeping this tick's speed means the next tick redraws once more after traffic drops to
      // zero; after that, redraws stop until traffic resumes.
      notifyRefreshValue = totalSpeed;
      // Keeps the one-second loop going: message 1 on uiHandler after 1000 ms.
      uiHandler.sendEmptyMessageDelayed(1, 1000);
   }
}
