/*
 * Loads every saved settings section from shared preferences on a background thread. For each tag
 * it reads the string stored under that tag, which is the key persistData writes, and parses it
 * into the matching BlueToothData type. It then passes a map from tag to object to the manager's
 * updateSettings. SETTINGS_FETCHED is posted through the handler only after all groups have been
 * handed over.
 */
package com.ixvatra.notify.util;

import android.content.SharedPreferences;
import android.os.Message;

import com.ixvatra.notify.pojo.AnalogInput;
import com.ixvatra.notify.pojo.BlueToothData;
import com.ixvatra.notify.pojo.DashBoard;
import com.ixvatra.notify.pojo.DigitalInput;
import com.ixvatra.notify.pojo.HumiditySensor;
import com.ixvatra.notify.pojo.ModBusConfig;
import com.ixvatra.notify.pojo.ModBusSetup;
import com.ixvatra.notify.pojo.TemperatureSensor;
import com.ixvatra.notify.pojo.TimeBaseEvent;
import com.ixvatra.notify.pojo.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class FetchSettingThread extends Thread {

	private IActivityManager _Manager;

	public FetchSettingThread(IActivityManager manager) {
		this._Manager = manager;
	}

	@Override
	public void run() {

		// run executes on this thread, so updateSettings is called outside the UI thread; the
		// handler message is how the UI learns that loading has finished.
		MIApplication app = _Manager.getApp();
		SharedPreferences preference = app.getPreferences();
		
		// user
		readUserProfileData(preference);

		// home
		readDashBoardData(preference);

		// digital input
		readDigitalInputData(preference);

		// analog input
		readAnalogInputData(preference);

		// temperature
		readTemperatureSensorData(preference);

		// humidity
		readHumiditySensorData(preference);

		// modbus
		readModBusSetupData(preference);

		// modbus config
		readModBusConfigData(preference);

		// time event
		readTimeBasedEventData(preference);

		// notify that all settings have been fetched
		Message message = new Message();
		message.what = MIConstants.SETTINGS_FETCHED;
		// The message goes to the manager's handler, whose looper decides which thread processes
		// it.
		_Manager.getHandler().sendMessage(message);
	}

	/**
	 * DI1 and DI2 share one map so both arrive in a single updateSettings call. A tag with no
	 * saved value makes getString return null, and extract receives that null.
	 */
	private void readDigitalInputData(SharedPreferences pref) {
		Map<String, BlueToothData> diMap = new HashMap<String, BlueToothData>();

		DigitalInput digInput = new DigitalInput("DI1");
		digInput.extract(pref.getString("DI1", null));
		diMap.put("DI1", digInput);

		DigitalInput digInput1 = new DigitalInput("DI2");
		digInput1.extract(pref.getString("DI2", null));
		diMap.put("DI2", digInput1);
		
		_Manager.updateSettings(diMap);
	}

	/**
	 * Each single-section reader follows the same steps: build the object with its tag, extract
	 * the saved string, wrap it in a one-entry map and hand the map over.
	 */
	private void readDashBoardData(SharedPreferences pref) {
		DashBoard dashBoard = new DashBoard("HOME");
		Map<String, BlueToothData> dashBoardMap = new HashMap<String, BlueToothData>();

		dashBoard.extract(pref.getString("HOME", null));
		dashBoardMap.put("HOME", dashBoard);
		
		_Manager.updateSettings(dashBoardMap);
	}

	private void readTemperatureSensorData(SharedPreferences pref) {
		TemperatureSensor tempSensor = new TemperatureSensor("PT");
		Map<String, BlueToothData> tempSensorMap = new HashMap<String, BlueToothData>();

		tempSensor.extract(pref.getString("PT", null));
		tempSensorMap.put("PT", tempSensor);
		
		_Manager.updateSettings(tempSensorMap);
	}

	private void readHumiditySensorData(SharedPreferences pref) {
		HumiditySensor humiditySensor = new HumiditySensor("HD");
		Map<String, BlueToothData> humiditySensorMap = new HashMap<String, BlueToothData>();

		humiditySensor.extract(pref.getString("HD", null));
		humiditySensorMap.put("HD", humiditySensor);
		
		_Manager.updateSettings(humiditySensorMap);
	}

	private void readTimeBasedEventData(SharedPreferences pref) {
		TimeBaseEvent timeEvent = new TimeBaseEvent("TE");
		Map<String, BlueToothData> timeEventMap = new HashMap<String, BlueToothData>();

		timeEvent.extract(pref.getString("TE", null));
		timeEventMap.put("TE", timeEvent);
		
		_Manager.updateSettings(timeEventMap);
	}

	private void readUserProfileData(SharedPreferences pref) {
		Map<String, BlueToothData> userMap = new HashMap<String, BlueToothData>();

		UserProfile userProfile = new UserProfile("MST");
		// The master profile is parsed with the two-argument extract and false, the same call
		// persistData makes when extractNormally returns false; U1 to U9 use the plain extract.
		userProfile.extract(pref.getString("MST", null), false);
		userMap.put("MST", userProfile);

		// All ten profiles go into userMap, so they arrive in one updateSettings call.
		UserProfile userProfile1 = new UserProfile("U1");
		userProfile1.extract(pref.getString("U1", null));
		userMap.put("U1", userProfile1);

		UserProfile userProfile2 = new UserProfile("U2");
		userProfile2.extract(pref.getString("U2", null));
		userMap.put("U2", userProfile2);

		UserProfile userProfile3 = new UserProfile("U3");
		userProfile3.extract(pref.getString("U3", null));
		userMap.put("U3", userProfile3);

		UserProfile userProfile4 = new UserProfile("U4");
		userProfile4.extract(pref.getString("U4", null));
		userMap.put("U4", userProfile4);

		UserProfile userProfile5 = new UserProfile("U5");
		userProfile5.extract(pref.getString("U5", null));
		userMap.put("U5", userProfile5);

		UserProfile userProfile6 = new UserProfile("U6");
		userProfile6.extract(pref.getString("U6", null));
		userMap.put("U6", userProfile6);

		UserProfile userProfile7 = new UserProfile("U7");
		userProfile7.extract(pref.getString("U7", null));
		userMap.put("U7", userProfile7);

		UserProfile userProfile8 = new UserProfile("U8");
		userProfile8.extract(pref.getString("U8", null));
		userMap.put("U8", userProfile8);

		UserProfile userProfile9 = new UserProfile("U9");
		userProfile9.extract(pref.getString("U9", null));
		userMap.put("U9", userProfile9);

		_Manager.updateSettings(userMap);
	}

	private void readAnalogInputData(SharedPreferences pref) {
		Map<String, BlueToothData> aiMap = new HashMap<String, BlueToothData>();

		AnalogInput analogInput = new AnalogInput("AI1");
		analogInput.extract(pref.getString("AI1", null));
		aiMap.put("AI1", analogInput);
		
		_Manager.updateSettings(aiMap);
	}

	private void readModBusSetupData(SharedPreferences pref) {
		ModBusSetup modBusSetup = new ModBusSetup("MB");
		Map<String, BlueToothData> mbSetupMap = new HashMap<String, BlueToothData>();

		modBusSetup.extract(pref.getString("MB", null));
		mbSetupMap.put("MB", modBusSetup);
		
		_Manager.updateSettings(mbSetupMap);
	}

	/**
	 * MB and MBC have separate keys and separate objects, and are passed in two separate calls.
	 */
	private void readModBusConfigData(SharedPreferences pref) {
		ModBusConfig modBusConfig = new ModBusConfig("MBC");
		Map<String, BlueToothData> mbConfigMap = new HashMap<String, BlueToothData>();

		modBusConfig.extract(pref.getString("MBC", null));
		mbConfigMap.put("MBC", modBusConfig);
		
		_Manager.updateSettings(mbConfigMap);
	}


}
