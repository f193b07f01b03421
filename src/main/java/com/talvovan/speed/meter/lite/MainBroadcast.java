package com.talvovan.speed.meter.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts SpeedMeterService when received.
 *
 * It is disabled when the user chooses "exit".
 */
public class MainBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast routed here starts the service; the exit menu disables this receiver to
		// stop that.
		Intent mIntent = new Intent(context, SpeedMeterService.class);
		context.startService(mIntent);
	}

}
