/*
 * Holds one MODBUS configuration entry, which extract fills from a polled reply string split by
 * the inherited parseData. Tokens 3 to 11 map to fixed settings. Tokens 12 to 18 go to
 * extractOtherOptions, which reads them as one of three field groups chosen by the option value
 * taken from token 4. That works only because tokens are visited in ascending order, so the option
 * is set before any trailing token is routed. Fields of the groups not chosen, and fields whose
 * tokens are absent, keep whatever values they already had.
 */
package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

/**
 * To support multiple modbus configuration
 *
 */
public class ModBusConfig extends BlueToothData {

	/**
	 * Taken from token 3 of the reply.
	 */
	private int _Index;
	private boolean _Enabled;
	private int _SlaveId;
	/**
	 * Kept as the raw token text, not parsed to a number.
	 */
	private String _Function;
	private int _ScanTimeInterval;
	/**
	 * Stored as the decimal text of Utils.parseInt applied to token 9, not as the token itself.
	 */
	private String _RegAddress;

	private boolean _Relay1;
	private boolean _Relay2;

	/**
	 * Determines which group of other options the trailing fields belong to
	 */
	private int _ConfigOption;

	/* General Settings Fields. */
	private int _LowLimit;
	private int _HighLimit;

	/**
	 * The hysteresis and alert fields below, like the two limits above, are filled only when the
	 * config option is 0.
	 */
	private int _Hysteresis;
	private boolean _lowAlert;
	private String _lowAlertMsg;
	private boolean _highAlert;
	private String _highAlertMsg;

	/* Bit Monitoring Options Fields. */
	private String _AndingRegAddress;
	/**
	 * Filled from token 15 under option 1 but from token 14 under option 2.
	 */
	private String _BWOMsg;

	/* Counter Reporting Fields. */
	private String _ReportRegAddress;
	/**
	 * Filled only under option 1, from token 14.
	 */
	private int _DividedBy;

	/* Custom Scaling Conversion Fields. */
	private String _CSCRegAddress;

	/**
	 * The tag is passed through to BlueToothData unchanged.
	 */
	public ModBusConfig(String tag) {
		super(tag);
	}

	/**
	 * Gets the name associated with this model
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		// Returns a fixed label rather than anything taken from the parsed data.
		return "MODBUS Configuration";
	}

	public boolean isEnabled() {
		return _Enabled;
	}

	public void setEnabled(boolean enabled) {
		this._Enabled = enabled;
	}

	public int getSlaveId() {
		return _SlaveId;
	}

	public void setSlaveId(int slaveId) {
		this._SlaveId = slaveId;
	}

	public String getFunction() {
		return _Function;
	}

	public void setFunction(String function) {
		this._Function = function;
	}

	public int getScanTimeInterval() {
		return _ScanTimeInterval;
	}

	public void setScanTimeInterval(int scanTimeInterval) {
		this._ScanTimeInterval = scanTimeInterval;
	}

	public String getRegAddress() {
		return _RegAddress;
	}

	public void setRegAddress(String regAddress) {
		this._RegAddress = regAddress;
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

	public int getConfigOption() {
		return _ConfigOption;
	}

	public void setConfigOption(int configOption) {
		this._ConfigOption = configOption;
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

	public String getAndingRegAddress() {
		return _AndingRegAddress;
	}

	public void setAndingRegAddress(String andingRegAddress) {
		this._AndingRegAddress = andingRegAddress;
	}

	public String getBWOMsg() {
		return _BWOMsg;
	}

	public void setBWOMsg(String BWOMsg) {
		this._BWOMsg = BWOMsg;
	}

	public String getReportRegAddress() {
		return _ReportRegAddress;
	}

	public void setReportRegAddress(String reportRegAddress) {
		this._ReportRegAddress = reportRegAddress;
	}

	public int getDividedBy() {
		return _DividedBy;
	}

	public void setDividedBy(int dividedBy) {
		this._DividedBy = dividedBy;
	}

	public String getCSCRegAddress() {
		return _CSCRegAddress;
	}

	public void setCSCRegAddress(String CSCRegAddress) {
		this._CSCRegAddress = CSCRegAddress;
	}

	public int getIndex() {
		return _Index;
	}

	public void setIndex(int _Index) {
		this._Index = _Index;
	}

	/**
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> modbus index id. <br/>
	 * <code>{4}</code> modbus option. <br/>
	 * <code>{5}</code> modbus enabled or not. <br/>
	 * <code>{6}</code> modbus slave id. <br/>
	 * <code>{7}</code> modbus function. <br/>
	 * <code>{8}</code> modbus scan time interval. <br/>
	 * <code>{9}</code> modbus register address. <br/>
	 * <code>{10}</code> modbus relay 1 enabled or not. <br/>
	 * <code>{11}</code> modbus relay 2 enabled or not. <br/>
	 * <code>{12-18}</code> modbus other options, depending on the modbus option. <br/>
	 * example: <code>;GUEST;0;1;3;1;1;0;10;3333;1;1;1;0;400;400;false;false;Low Alert;High Alert;#</code>
	 */
	@Override
	public void extract(String data) {
		// A null reply returns at once and leaves every field as it was.
		if (data == null)
			return;

		// A reply containing NORECORD anywhere is treated as having no entry, so no field is
		// touched.
		if (data.contains("NORECORD"))
			return;

		String extractedStrArr[] = parseData(data);
		if (extractedStrArr == null || extractedStrArr.length <= 0)
			return;

		// Tokens 0 to 2 hold the acknowledgement, master result and unit number and are skipped.
		// Tokens past 18 fall to the default branch and are ignored.
		for (int x = 3; x < extractedStrArr.length; x++) {
			String property = extractedStrArr[x];
			switch (x) {
				case 3:
					this.setIndex(Utils.parseInt(property));
					break;
				case 4:
					this.setConfigOption(Utils.parseInt(property));
					break;
				case 5:
					this.setEnabled(Utils.parseBoolean(property));
					break;
				case 6:
					this.setSlaveId(Utils.parseInt(property));
					break;
				case 7:
					this.setFunction(property);
					break;
				case 8:
					this.setScanTimeInterval(Utils.parseInt(property));
					break;
				case 9:
					// Normalised through an int parse, so the stored address is the parsed
					// number's text rather than the raw token.
					this.setRegAddress(String.valueOf(Utils.parseInt(property)));
					break;
				case 10:
					this.setRelay1(Utils.parseBoolean(property));
					break;
				case 11:
					this.setRelay2(Utils.parseBoolean(property));
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					// The meaning of these seven tokens depends on the option already stored from
					// token 4.
					extractOtherOptions(x, property);
					break;
				default:
			}
		}
	}

	/**
	 * Extract other fields
	 * 
	 * @param pos
	 *              the item position
	 * @param property
	 *              the string data
	 */
	private void extractOtherOptions(int pos, String property) {
		// Any option value other than 0, 1 or 2 discards tokens 12 to 18.
		switch (this.getConfigOption()) {
			case 0:
				// general settings
				switch (pos) {
					// Under option 0 the order is low limit, high limit, hysteresis, low alert
					// flag, high alert flag, low message, high message. Both flags come before
					// both messages.
					case 12:
						this.setLowLimit(Utils.parseInt(property));
						break;
					case 13:
						this.setHighLimit(Utils.parseInt(property));
						break;
					case 14:
						this.setHysteresis(Utils.parseInt(property));
						break;
					case 15:
						this.setLowAlert(Utils.parseBoolean(property));
						break;
					case 16:
						this.setHighAlert(Utils.parseBoolean(property));
						break;
					case 17:
						this.setLowAlertMsg(property);
						break;
					case 18:
						this.setHighAlertMsg(property);
						break;
					default:
				}
				break;
			// Option 1 reads only tokens 12 to 15, so tokens 16 to 18 are ignored.
			case 1:
				switch (pos) {
					case 12:
						this.setAndingRegAddress(property);
						break;
					case 13:
						// Normalised through an int parse, the same way as the main register
						// address.
						this.setReportRegAddress(String.valueOf(Utils.parseInt(property)));
						break;
					case 14:
						this.setDividedBy(Utils.parseInt(property));
						break;
					case 15:
						this.setBWOMsg(property);
						break;
					default:
				}
				break;
			// Option 2 reads only tokens 12 to 14 and shares the anding address and message fields
			// with option 1, but at different positions.
			case 2:
				switch (pos) {
					case 12:
						this.setAndingRegAddress(property);
						break;
					case 13:
						// Normalised through an int parse before being stored as text.
						this.setCSCRegAddress(String.valueOf(Utils.parseInt(property)));
						break;
					case 14:
						this.setBWOMsg(property);
						break;
					default:
				}
				break;
			default:
		}
	}

}
