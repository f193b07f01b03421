/*
 * Turns Wi-Fi RSSI broadcasts into a signal-percentage string in SpeedMeterService.signalText. It
 * only does this while the service reports Wi-Fi as connected.
 */
package com.talvovan.speed.meter.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RssiBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(SpeedMeterService.wifiConnected){
        	// A missing extra falls back to -100, which maps to 0 and so clears the text.
        	final int newRssi = intent.getIntExtra("newRssi", -100);
            // Maps -100 to 0 and -55 to 100 with integer division. For example, -70 gives
            // 30*100/45 = 66. Anything stronger than -55 goes above 100 and is shown as "100%".
            final int signalPercent = (newRssi + 100) * 100 / 45;// 45 = Difference between 100 and 55
            if(signalPercent > 100)
            	SpeedMeterService.signalText = "100%";
            else if(signalPercent <= 0)
            	SpeedMeterService.signalText = "";
            else
            	SpeedMeterService.signalText = signalPercent + "%";
		}
	}

}
