package com.talvovan.speed.meter.lite;

import android.app.Application;
import android.content.Context;

public class ISMApplication extends Application {
	private static Context c;

	@Override
	public void onCreate() {
		// getContext() throws a NullPointerException if it is called before this assignment.
		c = this;
		super.onCreate();
	}

	public static Context getContext() {
		return c.getApplicationContext();
	}
}
