/*
 * Stores the Application in a static field at startup so getContext can return its application
 * context anywhere.
 */
package com.talvovan.speed.meter.lite;

import android.app.Application;
import android.content.Context;

public class ISMApplication extends Application {
	private static Context instance;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}
}
