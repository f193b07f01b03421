/*
 * Refreshes a per-interface traffic table once per second. Each tick does three reads. First, it
 * reads rx_bytes and tx_bytes under /sys/class/net for every name in
 * InterfaceDebug.InterfaceNames. Then it reads the TrafficStats1 totals and mobile totals at index
 * -5. Each sum is shown in KiB next to its change since the previous tick. The previous sums live
 * in the static InterfaceDebug.InterfaceTotalValues: one slot per interface, then one slot for the
 * totals and one for the mobile totals. The handler re-posts message 0 to debugActivity.handler
 * after 1000 ms, so the loop keeps running once a first message is posted.
 */
package com.talvovan.speed.meter.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Handler for refreshing debug textview every second
 */
final class DebugRefreshHandler extends Handler {
   final InterfaceDebug debugActivity;

   DebugRefreshHandler(InterfaceDebug debugActivity) {
      this.debugActivity = debugActivity;
   }

   @Override
   public void handleMessage(final Message msg) {
      int i;
      StringBuilder sb = new StringBuilder();
      // InterfaceTotalValues needs InterfaceNames.size() + 2 entries. After the loop, i points at
      // the combined slot and then the mobile slot.
      for (i = 0; i < InterfaceDebug.InterfaceNames.size(); ++i) {
         sb.append(InterfaceDebug.InterfaceNames.get(i)).append("\t\t\t\t");
         File rxFile = new File("/sys/class/net/" + InterfaceDebug.InterfaceNames.get(i) + "/statistics/rx_bytes");
         File txFile = new File("/sys/class/net/" + InterfaceDebug.InterfaceNames.get(i) + "/statistics/tx_bytes");

         // If either counter file is missing or can't be parsed, the exception is swallowed. The
         // row then keeps only the name, and the slot keeps its old sum.
         try (FileReader rxCounter = new FileReader(rxFile);
            FileReader txCounter = new FileReader(txFile)) {
            BufferedReader rxReader = new BufferedReader(rxCounter);
            BufferedReader txReader = new BufferedReader(txCounter);
            // Rx plus tx bytes, truncated to KiB. For example, 3,000,000 + 1,096,000 = 4,096,000
            // bytes gives 4000; with 3900 stored from the last tick, the row shows 4000 and 100.
            long sum = (Long.parseLong(rxReader.readLine()) +
               Long.parseLong(txReader.readLine())) / 1024;
            sb.append(sum).append("\t\t\t\t");
            sb.append(sum - InterfaceDebug.InterfaceTotalValues.get(i)).append("\n");
            InterfaceDebug.InterfaceTotalValues.set(i, sum);
         } catch (Exception e) {
         }
      }
      sb.append("getTotalBytes\t\t\t\t");
      long total = (TrafficStats1.totalRxFor(-5)
         + TrafficStats1.totalTxFor(-5)) / 1024;
      sb.append(total).append("\t\t\t\t");
      // The difference is against the value stored on the previous tick; the first tick compares
      // with the totals onCreate read.
      sb.append(total - InterfaceDebug.InterfaceTotalValues.get(i)).append("\n");
      InterfaceDebug.InterfaceTotalValues.set(i, total);
      sb.append("getMobileBytes\t\t\t\t");
      i++;

      long mobileTotal = (TrafficStats1.mobileRxFor(-5)
         + TrafficStats1.mobileTxFor(-5)) / 1024;
      sb.append(mobileTotal).append("\t\t\t\t");
      sb.append(mobileTotal - InterfaceDebug.InterfaceTotalValues.get(i)).append("\n");
      InterfaceDebug.InterfaceTotalValues.set(i, mobileTotal);

      TextView ifView = (TextView) debugActivity.findViewById(R.id.textview1);
      ifView.setText(sb.toString());
      debugActivity.handler.sendEmptyMessageDelayed(0, 1000);
   }
}
