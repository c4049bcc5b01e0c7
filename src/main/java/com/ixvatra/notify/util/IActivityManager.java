/*
 * Host callbacks that DeviceFetcher and FetchSettingThread use: a handler for results, preferences
 * through the app, the activity for receivers, and updateSettings for loaded data.
 */
package com.ixvatra.notify.util;

import android.app.Activity;
import android.os.Handler;

import com.ixvatra.notify.pojo.BlueToothData;

import java.util.Map;

public interface IActivityManager {
	public static final boolean BT_ENABLED = true;

	public void updateSettings(Map<String, BlueToothData> settings);

	public Handler getHandler();

	public MIApplication getApp();
	
	public Activity getActivity();

}
