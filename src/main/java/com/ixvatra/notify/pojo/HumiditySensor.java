/*
 * Holds the settings of the humidity channel and fills them by position from a device settings
 * string through extract. It has no name field: getName returns the same fixed text for every tag.
 * Fields 3 to 12 map to enabled, low and high limits, hysteresis, low and high alert flags, their
 * messages and the two relays. From the limits on, this matches AnalogInput's layout shifted down
 * by five positions, so hysteresis is field 6 here and field 11 there.
 */
package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

public class HumiditySensor extends BlueToothData {
	private boolean _enabled;
	private int _LowLimit;
	private int _HighLimit;
	private int _Hysteresis;
	private boolean _lowAlert;
	private String _lowAlertMsg;
	private boolean _highAlert;
	private String _highAlertMsg;
	private boolean _Relay1;
	private boolean _Relay2;
    
	public HumiditySensor(String tag) {
		super(tag);
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean _enabled) {
		this._enabled = _enabled;
	}

	@Override
	public String getName() {
		return "Humidity_Sensor";
	}
	
	public int getLowLimit() {
		return _LowLimit;
	}

	public void setLowLimit(int _LowLimit) {
		this._LowLimit = _LowLimit;
	}

	public int getHighLimit() {
		return _HighLimit;
	}

	public void setHighLimit(int _HighLimit) {
		this._HighLimit = _HighLimit;
	}

	public int getHysteresis() {
		return _Hysteresis;
	}

	public void setHysteresis(int _Hysteresis) {
		this._Hysteresis = _Hysteresis;
	}

	public boolean isLowAlert() {
		return _lowAlert;
	}

	public void setLowAlert(boolean _lowAlert) {
		this._lowAlert = _lowAlert;
	}

	public String getLowAlertMsg() {
		return _lowAlertMsg;
	}

	public void setLowAlertMsg(String _lowAlertMsg) {
		this._lowAlertMsg = _lowAlertMsg;
	}

	public boolean isHighAlert() {
		return _highAlert;
	}

	public void setHighAlert(boolean _highAlert) {
		this._highAlert = _highAlert;
	}

	public String getHighAlertMsg() {
		return _highAlertMsg;
	}

	public void setHighAlertMsg(String _highAlertMsg) {
		this._highAlertMsg = _highAlertMsg;
	}

	public boolean isRelay1() {
		return _Relay1;
	}

	public void setRelay1(boolean _Relay1) {
		this._Relay1 = _Relay1;
	}

	public boolean isRelay2() {
		return _Relay2;
	}

	public void setRelay2(boolean _Relay2) {
		this._Relay2 = _Relay2;
	}

	@Override
	public void extract( String settings){
		String[] extractedStrArr  = parseData(settings);
		if (extractedStrArr != null && extractedStrArr.length > 0) {
		// Fields 0 to 2 are skipped. If the string splits into 8 fields, only indices 3 to 7 are
		// read, so the alert messages and relay flags keep their earlier values.
		for(int index=3; index < extractedStrArr.length;index++ ){
			 String segment= extractedStrArr[index];
			 switch (index) {
			case 3:
				setEnabled(Utils.parseBoolean(segment));
				break;
			case 4:
				// Limits and hysteresis go through Utils.parseInt and are stored as int, while
				// AnalogInput keeps its ValueAt1 and ValueAt2 as float.
				setLowLimit(Utils.parseInt(segment));
				break;
			case 5:
				setHighLimit(Utils.parseInt(segment));
				break;
			case 6:
				setHysteresis(Utils.parseInt(segment));
				break;
			case 7:
				setLowAlert(Utils.parseBoolean(segment));
				break;
			case 8:
				setHighAlert(Utils.parseBoolean(segment));
				break;
			case 9:
				setLowAlertMsg(segment);
				break;
			case 10:
				setHighAlertMsg(segment);
				break;
			case 11:
				setRelay1(Utils.parseBoolean(segment));
				break;
			case 12:
				setRelay2(Utils.parseBoolean(segment));
				break;

			default:
				break;
			}
		}
		}
	}
}
