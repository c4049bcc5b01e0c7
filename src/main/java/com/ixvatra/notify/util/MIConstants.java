/*
 * Shared keys, frame markers and message codes. Each short tag serves as a fragment tag, as a
 * shared preferences key and as the tag field inside $BT|...^ frames. Changing one breaks the
 * match between saved data, loading and the controller messages.
 */
package com.ixvatra.notify.util;

public class MIConstants {
	
	// tag's
	public static final String APP_NAME = "Mecin-NOTiFY";
	public static final String COMPANY 	= "ACMETECH";
	public static final String PREF 	= "mec_spp_notify";
	public static final String MECIN_DIR = "Mecin-Notify";
	
	// reports
	public static final String REPORT 			= "REPORT";
	public static final String REPORT_DIR 		= "Reports";

	// fragment tags
	public static final String FG_TAG = "FG_TAG";
	public static final String FG_TITLE = "FG_TITLE";
	public static final String FG_KEY = "FG_KEY";
	public static final String DEVICE_NAME 	= "DEVICE_NAME";

	// bluetooth name of the controller
	public static String CONTROLLER_NAME = "MECIN_NOTiFY123";

	// string starts with $ and ends with ^
	// BT|CONFIG|etc
	public static final String SEGMENT_START 		= "$";
	public static final String SEGMENT_END 		= "^";
	/**
	 * Config values have these three characters removed before framing, so they cannot appear
	 * inside a field.
	 */
	public static final String SEGMENT_SEPERATOR 	= "|";

	// activity tags
	public static final String MASTER 	= "MST";
	public static final String HOME 	= "HOME";

	public static final String DC1 = "DC1";
	public static final String DC2 = "DC2";
	public static final String AI1 = "AI1";
	public static final String AI2 = "AI2";
	public static final String DI1 = "DI1";
	public static final String DI2 = "DI2";
	public static final String DI3 = "DI3";
	public static final String DI4 = "DI4";
	public static final String USER1 = "U1";
	public static final String USER2 = "U2";
	public static final String USER3 = "U3";
	public static final String USER4 = "U4";
	public static final String USER5 = "U5";
	public static final String USER6 = "U6";
	public static final String USER7 = "U7";
	public static final String USER8 = "U8";
	public static final String USER9 = "U9";
	public static final String TEMP_SENSOR 		= "PT";
	public static final String HMD_SENSOR 		= "HD";
	public static final String TIME_EVENT       = "TE";
	public static final String MODBUS_SETUP     = "MB";
	public static final String MODBUS_CONFIG    = "MBC";

	/**
	 * Message.what codes sent to the manager's handler: SETTINGS_FETCHED by FetchSettingThread,
	 * and RE_SCAN_REQUESTED and NO_CONTROLLER_FOUND by DeviceFetcher.
	 */
	public static final int BT_NOT_FOUND 		= 1;
	public static final int SETTINGS_FETCHED 	= 2;
	public static final int RE_SCAN_REQUESTED 	= 3;
	public static final int NO_CONTROLLER_FOUND = 4;
	public static final int AUTH_FAILED 	    = 5;

	public static final int ANALOG_INPUT 	= 103;
	public static final int RELAY_OUTPUT 	= 104;
	public static final int TEMPERATURE_SENSOR = 105;
	public static final int MODBUS 	        = 106;
	public static final int DIGITAL_COUNTER = 102;
	public static final int DIGITAL_INPUT 	= 101;

	// config register
	public static final int CONFIG_FLOATING_POINT       = 1;
	public static final int CONFIG_CONSECUTIVE_REGISTER = 2;
	public static final int CONFIG_COMPARE_VALUE        = 0;

}
