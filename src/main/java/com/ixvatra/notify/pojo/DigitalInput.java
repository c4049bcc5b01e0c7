/*
 * Holds the settings of one digital input channel and fills them by position from a device
 * settings string through extract. Fields 3 to 10 map to enabled, name, the high and low alert
 * flags, their two messages and the two relay flags. Earlier fields are skipped and later ones
 * ignored; a short string leaves the rest unchanged.
 */
package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

public class DigitalInput extends BlueToothData {
	/**
	 * Set only through setId; extract never fills it.
	 */
	private int _id;
	private boolean _enabled;
	private String _name;

	private boolean _highAlert;
	private boolean _lowAlert;
	private String _highAlertMsg;
	private String _lowAlertMsg;

	private boolean _Relay1;
	private boolean _Relay2;

	public DigitalInput(String tag) {
		super(tag);
	}

	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean _enabled) {
		this._enabled = _enabled;
	}

	public boolean isHighAlert() {
		return _highAlert;
	}

	public void setHighAlert(boolean _highAlert) {
		this._highAlert = _highAlert;
	}

	public boolean isLowAlert() {
		return _lowAlert;
	}

	public void setLowAlert(boolean _lowAlert) {
		this._lowAlert = _lowAlert;
	}

	public String getHighAlertMsg() {
		return _highAlertMsg;
	}

	public void setHighAlertMsg(String _highAlertMsg) {
		this._highAlertMsg = _highAlertMsg;
	}

	public String getLowAlertMsg() {
		return _lowAlertMsg;
	}

	public void setLowAlertMsg(String _lowAlertMsg) {
		this._lowAlertMsg = _lowAlertMsg;
	}

	public boolean isRelay2() {
		return _Relay2;
	}

	public void setRelay2(boolean _Relay2) {
		this._Relay2 = _Relay2;
	}

	public boolean isRelay1() {
		return _Relay1;
	}

	public void setRelay1(boolean _Relay1) {
		this._Relay1 = _Relay1;
	}
	
	@Override
	public void extract( String settings){
		String[] extractedStrArr  = parseData(settings);
		if (extractedStrArr != null && extractedStrArr.length > 0) {
		for(int index=3; index < extractedStrArr.length;index++ ){
			 String segment= extractedStrArr[index];
			 switch (index) {
			case 3:
				setEnabled(Utils.parseBoolean(segment));
				break;
			case 4:
				setName(segment);
				break;
			case 5:
				// Here the high alert flag (5) and high message (7) precede the low ones, the
				// reverse of AnalogInput and HumiditySensor. Index layouts can't be copied between
				// these classes.
				setHighAlert(Utils.parseBoolean(segment));
				break;
			case 6:
				setLowAlert(Utils.parseBoolean(segment));
				break;
			case 7:
				setHighAlertMsg(segment);
				break;
			case 8:
				setLowAlertMsg(segment);
				break;
			case 9:
				setRelay1(Utils.parseBoolean(segment));
				break;
			case 10:
				setRelay2(Utils.parseBoolean(segment));
				break;

			default:
				break;
			}
		}
		}
	}
}
