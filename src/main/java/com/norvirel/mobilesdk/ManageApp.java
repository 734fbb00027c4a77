/*
 * Keeps a static reference to the running Application, set when Android calls onCreate.
 */
package com.norvirel.mobilesdk;

import android.app.Application;

public class ManageApp extends Application {

	/*! The TAG for the logs */
	private static final String logTag = ManageApp.class.getName();

	private static ManageApp instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
