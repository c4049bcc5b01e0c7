package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

/**
 * To support temperature sensor configuration
 *
 */
public class TemperatureSensor extends BlueToothData {

	/**
	 * These are the same limit, hysteresis, alert and relay fields as the MODBUS general settings,
	 * but they are read from fixed positions, with the enabled flag at token 3 and the limits from
	 * token 4.
	 */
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

	public TemperatureSensor(String tag) {
		super(tag);
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enable) {
		_enabled = enable;
	}

	/**
	 * Gets the name associated with this model
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		// This is a fixed label, unlike UserProfile, whose name comes from the record.
		return "Temp_Sensor";
	}

	public int getLowLimit() {
		return _LowLimit;
	}

	public void setLowLimit(int LowLimit) {
		this._LowLimit = LowLimit;
	}

	public int getHighLimit() {
		return _HighLimit;
	}

	public void setHighLimit(int HighLimit) {
		this._HighLimit = HighLimit;
	}

	public int getHysteresis() {
		return _Hysteresis;
	}

	public void setHysteresis(int hysteresis) {
		this._Hysteresis = hysteresis;
	}

	public boolean isLowAlert() {
		return _lowAlert;
	}

	public void setLowAlert(boolean lowAlert) {
		this._lowAlert = lowAlert;
	}

	public String getLowAlertMsg() {
		return _lowAlertMsg;
	}

	public void setLowAlertMsg(String lowAlertMsg) {
		this._lowAlertMsg = lowAlertMsg;
	}

	public boolean isHighAlert() {
		return _highAlert;
	}

	public void setHighAlert(boolean highAlert) {
		this._highAlert = highAlert;
	}

	public String getHighAlertMsg() {
		return _highAlertMsg;
	}

	public void setHighAlertMsg(String highAlertMsg) {
		this._highAlertMsg = highAlertMsg;
	}

	public boolean isRelay1() {
		return _Relay1;
	}

	public void setRelay1(boolean relay1) {
		this._Relay1 = relay1;
	}

	public boolean isRelay2() {
		return _Relay2;
	}

	public void setRelay2(boolean relay2) {
		this._Relay2 = relay2;
	}

	/**
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> temp sensor enable/disabled. <br/>
	 * <code>{4}</code> temp sensor configured low limit. <br/>
	 * <code>{5}</code> temp sensor configured high limit. <br/>
	 * <code>{6}</code> temp sensor configured hysteresis. <br/>
	 * <code>{7}</code> temp sensor configured low alert enabled/disable. <br/>
	 * <code>{8}</code> temp sensor configured high alert enabled/disable. <br/>
	 * <code>{9}</code> temp sensor configured low alert message. <br/>
	 * <code>{10}</code> temp sensor configured high alert message. <br/>
	 * <code>{11}</code> temp sensor configured relay 1 enabled/disable. <br/>
	 * <code>{12}</code> temp sensor configured relay 2 enabled/disable. <br/>
	 * example: <code>;GUEST;0;1;250;300;100;1;0;CALL SCHOOL;CALL WORK;0;1;#</code>
	 */
	@Override
	public void extract(String data) {
		// Tokens 0 to 2 are skipped, and a short record leaves later fields at their earlier
		// values. Values are stored as received, and nothing here checks that the low limit is
		// below the high limit.
		String extractedStrArr[] = parseData(data);
		if (extractedStrArr == null || extractedStrArr.length <= 0)
			return;

		for (int x = 3; x < extractedStrArr.length; x++) {
			String property = extractedStrArr[x];
			switch (x) {
				case 3:
					this.setEnabled(Utils.parseBoolean(property));
					break;
				case 4:
					this.setLowLimit(Utils.parseInt(property));
					break;
				case 5:
					this.setHighLimit(Utils.parseInt(property));
					break;
				case 6:
					this.setHysteresis(Utils.parseInt(property));
					break;
				case 7:
					// Both alert flags come before both messages in the record; each flag is not
					// next to its own message.
					this.setLowAlert(Utils.parseBoolean(property));
					break;
				case 8:
					this.setHighAlert(Utils.parseBoolean(property));
					break;
				case 9:
					this.setLowAlertMsg(property);
					break;
				case 10:
					this.setHighAlertMsg(property);
					break;
				case 11:
					// The relay flags are last, at tokens 11 and 12, and any extra tokens are
					// ignored.
					this.setRelay1(Utils.parseBoolean(property));
					break;
				case 12:
					this.setRelay2(Utils.parseBoolean(property));
					break;
				default:
			}
		}
	}

}
