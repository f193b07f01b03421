/*
 * Reads byte counters for a chosen interface index. Indices 0 and -5 go to
 * android.net.TrafficStats, -10 on the mobile path reads the interface named in the
 * "custom_mob_iface" preference, and any other index goes to native readers from the
 * traffic_interface1 library. The total-path methods give -10 no special meaning and pass it to
 * the native reader. mobileTotalFor adds rx and tx through the same mobile dispatch.
 */
package com.talvovan.speed.meter.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

/**
 * Accesses network traffic information collected while phone was running.
 */
public class TrafficStats1 {

    static native long getIfaceRxByte(String IfaceName);

    static native long getIfaceTxByte(String IfaceName);

    private static native long getTotalRxByte(int interfaceNum);

    private static native long getTotalTxByte(int interfaceNum);

    private static native long getMobileRxByte(int interfaceNum);

    private static native long getMobileTxByte(int interfaceNum);

    static{
        // A failed library load is ignored so the class still loads; the framework-counter paths
        // keep working, but a native call would then throw UnsatisfiedLinkError.
        try{
            System.loadLibrary("traffic_interface1");
        }catch (UnsatisfiedLinkError ignored){

        }
    }

    /**
     * Interface name for index -10, read from prefs on first use while it is null; it is "n" when
     * the preference is unset.
     */
    static String customIface = null;

    static long totalRxFor(int mobInterfaceIdx) {
        // TrafficStats returns -1 (UNSUPPORTED) on devices that do not provide these counters.
        if (mobInterfaceIdx == -5 || mobInterfaceIdx == 0)
            return TrafficStats.getTotalRxBytes();
        else {
            return getTotalRxByte(mobInterfaceIdx);
        }
    }

    static long totalTxFor(int mobInterfaceIdx) {
        if (mobInterfaceIdx == -5 || mobInterfaceIdx == 0)
            return TrafficStats.getTotalTxBytes();
        else {
            return getTotalTxByte(mobInterfaceIdx);
        }
    }

    static long mobileRxFor(int mobInterfaceIdx) {
        if (mobInterfaceIdx == -5 || mobInterfaceIdx == 0)
            return TrafficStats.getMobileRxBytes();
        else if (mobInterfaceIdx == -10) {
            // Needs ISMApplication.getContext() to be non-null the first time this path runs.
            if (customIface == null) {
                Context ctx = ISMApplication.getContext();
                SharedPreferences prefs = ctx.getSharedPreferences("net", Context.MODE_PRIVATE);
                customIface = prefs.getString("custom_mob_iface", "n");
            }
            return getIfaceRxByte(customIface);
        } else {
            return getMobileRxByte(mobInterfaceIdx);
        }
    }

    static long mobileTxFor(int mobInterfaceIdx) {
        if (mobInterfaceIdx == -5 || mobInterfaceIdx == 0)
            return TrafficStats.getMobileTxBytes();
        else if (mobInterfaceIdx == -10) {
            if (customIface == null) {
                Context ctx = ISMApplication.getContext();
                SharedPreferences prefs = ctx.getSharedPreferences("net", Context.MODE_PRIVATE);
                customIface = prefs.getString("custom_mob_iface", "n");
            }
            return getIfaceTxByte(customIface);
        } else {
            return getMobileTxByte(mobInterfaceIdx);
        }
    }
   /**
    * Uses the same dispatch as mobileRxFor and mobileTxFor and sums the two; UpgradeReceiver
    * compares the result against a saved snapshot.
    */
   static long mobileTotalFor(int mobInterfaceIdx) {
        long ret=0;
       if (mobInterfaceIdx == -5 || mobInterfaceIdx == 0)
           ret += TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
       else if (mobInterfaceIdx == -10) {
           if (customIface == null) {
               Context ctx = ISMApplication.getContext();
               SharedPreferences prefs = ctx.getSharedPreferences("net", Context.MODE_PRIVATE);
               customIface = prefs.getString("custom_mob_iface", "n");
           }
           ret += getIfaceRxByte(customIface)+ getIfaceTxByte(customIface);
       } else {
           ret += getMobileRxByte(mobInterfaceIdx) + getMobileTxByte(mobInterfaceIdx);
       }
        return ret;
    }
}
