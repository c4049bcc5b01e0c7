package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

/**
 * To support general modbus setup
 *
 */
public class ModBusSetup extends BlueToothData {

	private boolean _enabled;
	/**
	 * Once set by extract, this flag and _Ascii are opposites.
	 */
	private boolean _RTU;
	private boolean _Ascii;
	private String _BaudRate;
	private String _Parity;
	private int _StopBit;

	public ModBusSetup(String tag) {
		super(tag);
	}

	/**
	 * Gets the name associated with this model
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		return "MODBUS Setup";
	}

	/**
	 * Gets the enabled flag. Indicates if the user uses or configured this port either enabled or disabled.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * Sets the enabled flag.
	 *
	 * @param enable
	 */
	public void setEnabled(boolean enable) {
		this._enabled = enable;
	}

	/**
	 * Gets the _RTU
	 * 
	 * @return
	 */
	public boolean isRTU() {
		return _RTU;
	}

	/**
	 * Sets the _RTU
	 * 
	 * @param rtu true to RTU false Ascii
	 */
	public void setRTU(boolean rtu) {
		this._RTU = rtu;
	}

	/**
	 * Gets the _Ascii
	 * 
	 * @return
	 */
	public boolean isAscii() {
		return _Ascii;
	}

	/**
	 * Sets the _Ascii
	 * 
	 * @param ascii true Ascii false RTU
	 */
	public void setAscii(boolean ascii) {
		this._Ascii = ascii;
	}

	/**
	 * Gets the baudrate
	 * 
	 * @return
	 */
	public String getBaudRate() {
		return _BaudRate;
	}

	/**
	 * Set the baud rate
	 * 
	 * @param baudRate baud rate
	 */
	public void setBaudRate(String baudRate) {
		this._BaudRate = baudRate;
	}

	/**
	 * Get the port parity
	 * 
	 * @return port parity
	 */
	public String getParity() {
		return _Parity;
	}

	/**
	 * Sets the port parity
	 * 
	 * @param portParity the port parity
	 */
	public void setParity(String portParity) {
		this._Parity = portParity;
	}

	/**
	 * Gets the stop bit
	 *
	 * @return stop bit
	 */
	public int getStopBit() {
		return _StopBit;
	}

	/**
	 * Sets the stop bit
	 * 
	 * @param stopBit the stop bit
	 */
	public void setStopBit(int stopBit) {
		this._StopBit = stopBit;
	}

	/**
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> modbus enabled or not. <br/>
	 * <code>{4}</code> modbus rtu (1) or ascii. <br/>
	 * <code>{5}</code> modbus baud rate. <br/>
	 * <code>{6}</code> modbus parity. <br/>
	 * <code>{7}</code> modbus stop bit. <br/>
	 * example: <code>;GUEST;0;0;2;4;20;N;2;#</code>
	 */
	@Override
	public void extract(String data) {
		// Unlike ModBusConfig, null and NORECORD records are not screened here, so the outcome
		// depends on parseData alone. Tokens 0 to 2 are skipped, and missing trailing tokens leave
		// fields unchanged.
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
					// Only 1 selects RTU; any other value, such as 0 or 2, selects ASCII. Both
					// flags are written together so they stay opposite after extraction, although
					// the setters alone do not enforce that.
					int value = Utils.parseInt(property);
					if (value == 1) {
						this.setRTU(true);
						this.setAscii(false);
					} else {
						this.setAscii(true);
						this.setRTU(false);
					}
					break;
				case 5:
					// Baud rate and parity are kept as the raw tokens and are not parsed.
					this.setBaudRate(property);
					break;
				case 6:
					this.setParity(property);
					break;
				case 7:
					this.setStopBit(Utils.parseInt(property));
					break;
				default:
			}
		}
	}

}
