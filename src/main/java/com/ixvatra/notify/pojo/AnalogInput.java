/*
 * Holds the settings of one analog input channel and fills them from a device settings string
 * through extract. parseData splits the text, and fields 3 to 17 map by position onto the
 * settings. Earlier fields are skipped and any further ones are ignored. A shorter string leaves
 * the remaining settings unchanged, which on a new object means Java defaults.
 */
package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

public class AnalogInput extends BlueToothData {
	private boolean _enabled;
	private String _name;
	/**
	 * extract sets _0To10V and _4To20mA together so exactly one is true, but the separate setters
	 * can change either alone.
	 */
	private boolean _0To10V;
	private boolean _4To20mA;
	private float _ValueAt1;
	private float _ValueAt2;
	private String _Unit;
	private int _LowLimit;
	private int _HighLimit;
	private int _Hysteresis;
	private boolean _lowAlert;
	private String _lowAlertMsg;
	private boolean _highAlert;
	private String _highAlertMsg;
	private boolean _Relay1;
	private boolean _Relay2;

	public AnalogInput(String tag) {
		super(tag);
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean _enabled) {
		this._enabled = _enabled;
	}

	/**
	 * Returns the name parsed from field 4. It stays null until extract sees at least five fields.
	 */
	@Override
	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public boolean is_0To10V() {
		return _0To10V;
	}

	public void set_0To10V(boolean _0To10V) {
		this._0To10V = _0To10V;
	}

	public boolean is_4To20mA() {
		return _4To20mA;
	}

	public void set_4To20mA(boolean _4To20mA) {
		this._4To20mA = _4To20mA;
	}

	public float getValueAt1() {
		return _ValueAt1;
	}

	public void setValueAt1(float _ValueAt1) {
		this._ValueAt1 = _ValueAt1;
	}

	public float getValueAt2() {
		return _ValueAt2;
	}

	public void setValueAt2(float _ValueAt2) {
		this._ValueAt2 = _ValueAt2;
	}

	public String getUnit() {
		return _Unit;
	}

	public void setUnit(String _Unit) {
		this._Unit = _Unit;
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
	public void extract(String settings) {
		String[] extractedStrArr = parseData(settings);
		if (extractedStrArr != null && extractedStrArr.length > 0) {
			// Starts at 3, so fields 0 to 2 are never read; field 0 also carries the leading "$"
			// from parseData.
			for (int index = 3; index < extractedStrArr.length; index++) {
				String segment = extractedStrArr[index];
				switch (index) {
				case 3:
					setEnabled(Utils.parseBoolean(segment));
					break;
				case 4:
					setName(segment);
					break;
				case 5:
					// Field 5 is a mode code. Exactly 1 selects 0–10 V and any other parsed value
					// selects 4–20 mA, so the two flags are opposite after this field. E.g. "2"
					// gives 4–20 mA.
					int selection = Utils.parseInt(segment);
					if (selection == 1) {
						set_0To10V(true);
						set_4To20mA(false);
					} else {
						set_4To20mA(true);
						set_0To10V(false);
					}

					break;
				case 6:
					setValueAt1(Utils.parseFloat(segment));
					break;
				case 7:
					setValueAt2(Utils.parseFloat(segment));
					break;
				case 8:
					setUnit(segment);
					break;
				case 9:
					setLowLimit(Utils.parseInt(segment));
					break;
				case 10:
					setHighLimit(Utils.parseInt(segment));
					break;
				case 11:
					setHysteresis(Utils.parseInt(segment));
					break;
				case 12:
					// Fields 12 and 13 are the low and high alert flags, and 14 and 15 are their
					// messages. This differs from the order the fields are declared in, so a new
					// field must follow the string's positions, not this class's layout.
					setLowAlert(Utils.parseBoolean(segment));
					break;
				case 13:
					setHighAlert(Utils.parseBoolean(segment));
					break;
				case 14:
					setLowAlertMsg(segment);
					break;
				case 15:
					setHighAlertMsg(segment);
					break;
				case 16:
					setRelay1(Utils.parseBoolean(segment));
					break;
				case 17:
					setRelay2(Utils.parseBoolean(segment));
					break;
				default:
					break;
				}
			}
		}
	}
}
