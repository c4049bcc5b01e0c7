package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

/**
 * One class parses two layouts: extract(data) reads a full user profile, and extract(data,
 * asMaster) reads the shorter master profile. The caller picks the layout, and nothing in the
 * record is checked to tell them apart.
 */
public class UserProfile extends BlueToothData {

	private boolean _Enabled;
	private String _Name;
	private String _MobileNo;
	private String _Email;
	private boolean _DigitalInput1;
	private boolean _DigitalInput2;
	private boolean _DigitalInput3;
	private boolean _DigitalInput4;
	private boolean _AnalogInput1;
	private boolean _AnalogInput2;
	private boolean _DigitalCounter1;
	private boolean _DigitalCounter2;
	private boolean _TemperatureSensor;
	private boolean _MODBUS;
	private int _AlertTimeFrom;
	private int _AlertTimeTo;

	public UserProfile(String tag) {
		super(tag);
	}

	public boolean isEnabled() {
		return _Enabled;
	}

	/**
	 * @param enable
	 */
	public void setEnabled(boolean enable) {
		_Enabled = enable;
	}

	/**
	 * Gets the device name. this is usually the user name
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		// Returns the name taken from the record, so it is null until a record with a name token
		// has been extracted. The other models return fixed labels instead.
		return _Name;
	}

	/**
	 * Sets the device name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		_Name = name;
	}

	public String getMobileNo() {
		return _MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this._MobileNo = mobileNo;
	}

	public String getEmail() {
		return _Email;
	}

	public void setEmail(String email) {
		this._Email = email;
	}

	public boolean isDigitalInput1() {
		return _DigitalInput1;
	}

	public void setDigitalInput1(boolean di1) {
		this._DigitalInput1 = di1;
	}

	public boolean isDigitalInput2() {
		return _DigitalInput2;
	}

	public void setDigitalInput2(boolean di2) {
		this._DigitalInput2 = di2;
	}

	public boolean isDigitalInput3() {
		return _DigitalInput3;
	}

	public void setDigitalInput3(boolean di3) {
		this._DigitalInput3 = di3;
	}

	public boolean isDigitalInput4() {
		return _DigitalInput4;
	}

	public void setDigitalInput4(boolean di4) {
		this._DigitalInput4 = di4;
	}

	public boolean isAnalogInput1() {
		return _AnalogInput1;
	}

	public void setAnalogInput1(boolean a1) {
		this._AnalogInput1 = a1;
	}

	public boolean isAnalogInput2() {
		return _AnalogInput2;
	}

	public void setAnalogInput2(boolean a2) {
		this._AnalogInput2 = a2;
	}

	public boolean isDigitalCounter1() {
		return _DigitalCounter1;
	}

	public void setDigitalCounter1(boolean dc1) {
		this._DigitalCounter1 = dc1;
	}

	public boolean isDigitalCounter2() {
		return _DigitalCounter2;
	}

	public void setDigitalCounter2(boolean dc2) {
		this._DigitalCounter2 = dc2;
	}

	public boolean isTemperatureSensor() {
		return _TemperatureSensor;
	}

	public void setTemperatureSensor(boolean temperatureSensor) {
		this._TemperatureSensor = temperatureSensor;
	}

	public boolean isMODBUS() {
		return _MODBUS;
	}

	public void setMODBUS(boolean MODBUS) {
		this._MODBUS = MODBUS;
	}

	public int getAlertTimeFrom() {
		return _AlertTimeFrom;
	}

	public void setAlertTimeFrom(int alertTimeFrom) {
		this._AlertTimeFrom = alertTimeFrom;
	}

	public int getAlertTimeTo() {
		return _AlertTimeTo;
	}

	public void setAlertTimeTo(int alertTimeTo) {
		this._AlertTimeTo = alertTimeTo;
	}

	/**
	 * USER PROFILE
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> user enabled or disabled. <br/>
	 * <code>{4}</code> user name or device name. <br/>
	 * <code>{5}</code> user mobile no. <br/>
	 * <code>{6}</code> user email address. <br/>
	 * <code>{7}</code> user digitial input 1. <br/>
	 * <code>{8}</code> user digitial input 2. <br/>
	 * <code>{9}</code> user digitial input 3. <br/>
	 * <code>{10}</code> user digitial input 4. <br/>
	 * <code>{11}</code> user digitial counter 1. <br/>
	 * <code>{12}</code> user digitial counter 2. <br/>
	 * <code>{13}</code> user analog input 1. <br/>
	 * <code>{14}</code> user analog input 2. <br/>
	 * <code>{15}</code> user temperature sensor. <br/>
	 * <code>{16}</code> user modbus. <br/>
	 * <code>{17}</code> user alert from. <br/>
	 * <code>{18}</code> user alert to. <br/>
	 * MASTER PROFILE
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> master device name. <br/>
	 * <code>{4}</code> master mobile no. <br/>
	 * <code>{5}</code> master email address. <br/>
	 */
	@Override
	public void extract(String data) {
		// As in the other records, null or NORECORD input is not screened before parseData.
		String extractedStrArr[] = parseData(data);
		if (extractedStrArr == null || extractedStrArr.length <= 0)
			return;

		extractUserDetails(extractedStrArr);
	}

	/**
	 * Extract the data and interpret as masters details
	 */
	@Override
	public void extract(String data, boolean asMaster) {
		// The master layout is used whatever the value of asMaster.
		String extractedStrArr[] = parseData(data);
		if (extractedStrArr == null || extractedStrArr.length <= 0)
			return;

		extractMasterDetails(extractedStrArr);
	}

	/**
	 * Extract user details
	 * 
	 * @param arr data
	 */
	private void extractUserDetails(String[] arr) {
		// Tokens 0 to 2 are skipped, and a short record leaves later fields unchanged.
		for (int x = 3; x < arr.length; x++) {
			String property = arr[x];
			switch (x) {
				case 3:
					this.setEnabled(Utils.parseBoolean(property));
					break;
				case 4:
					this.setName(property);
					break;
				case 5:
					this.setMobileNo(property);
					break;
				case 6:
					this.setEmail(property);
					break;
				case 7:
					this.setDigitalInput1(Utils.parseBoolean(property));
					break;
				case 8:
					this.setDigitalInput2(Utils.parseBoolean(property));
					break;
				case 9:
					this.setDigitalInput3(Utils.parseBoolean(property));
					break;
				case 10:
					this.setDigitalInput4(Utils.parseBoolean(property));
					break;
				// In the record, the digital counters at tokens 11 and 12 come before the analog
				// inputs at tokens 13 and 14, which is the reverse of the field order above.
				case 11:
					this.setDigitalCounter1(Utils.parseBoolean(property));
					break;
				case 12:
					this.setDigitalCounter2(Utils.parseBoolean(property));
					break;
				case 13:
					this.setAnalogInput1(Utils.parseBoolean(property));
					break;
				case 14:
					this.setAnalogInput2(Utils.parseBoolean(property));
					break;
				case 15:
					this.setTemperatureSensor(Utils.parseBoolean(property));
					break;
				case 16:
					this.setMODBUS(Utils.parseBoolean(property));
					break;
				case 17:
					// The alert window bounds are stored as plain ints, with no check that "from"
					// comes before "to".
					this.setAlertTimeFrom(Utils.parseInt(property));
					break;
				case 18:
					this.setAlertTimeTo(Utils.parseInt(property));
					break;
				default:
			}
		}
	}

	/**
	 * Extract master details
	 * 
	 * @param arr data
	 */
	private void extractMasterDetails(String[] arr) {
		// The name starts at token 3 here, where the user layout has the enabled flag. Extracting
		// as master leaves the enabled flag, input flags and alert times as they were.
		for (int x = 3; x < arr.length; x++) {
			String property = arr[x];
			switch (x) {
				case 3:
					this.setName(property);
					break;
				case 4:
					this.setMobileNo(property);
					break;
				case 5:
					this.setEmail(property);
					break;
				default:
			}
		}
	}
}
