/*
 * Holds a snapshot of live readings parsed from a device string: two digital input states, one
 * analog value and one temperature. extract reads only fields 2, 3, 6 and 8 of the parseData
 * result. The other fields are skipped, and a short string leaves the later readings unchanged.
 */
package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

public class DashBoard extends BlueToothData{
	private boolean _DigitalInput1;
	private boolean _DigitalInput2;
	private float _AnalogInput;
	private float _Temperature;
	
	public DashBoard(String tag ) {
		super(tag);
	}
	public boolean isDigitalInput1() {
		return _DigitalInput1;
	}
	public void setDigitalInput1(boolean _DigitalInput1) {
		this._DigitalInput1 = _DigitalInput1;
	}
	public boolean isDigitalInput2() {
		return _DigitalInput2;
	}
	public void setDigitalInput2(boolean _DigitalInput2) {
		this._DigitalInput2 = _DigitalInput2;
	}
	public float getAnalogInput() {
		return _AnalogInput;
	}
	public void setAnalogInput(float _AnalogInput) {
		this._AnalogInput = _AnalogInput;
	}
	public float getTemperature() {
		return _Temperature;
	}
	public void setTemperature(float _Temperature) {
		this._Temperature = _Temperature;
	}
	@Override
	public String getName() {
		return "DashBoard";
	}
	@Override
	public void extract( String settings){
		String[] extractedStrArr  = parseData(settings);
		if (extractedStrArr != null && extractedStrArr.length > 0) {
		// Starts at 2, unlike the settings classes, which start at 3. Field 0 holds the leading
		// "$", and fields 1, 4, 5 and 7 are not read.
		for(int index=2; index < extractedStrArr.length;index++ ){
			 String segment= extractedStrArr[index];
			 switch (index) {
			case 2:
				setDigitalInput1(Utils.parseBoolean(segment));
				break;
			case 3:
				setDigitalInput2(Utils.parseBoolean(segment));
				break;
			case 6:
				setAnalogInput(Utils.parseFloat(segment));
				break;
			case 8:
				setTemperature(Utils.parseFloat(segment));
				break;

			default:
				break;
			}
		}
		}
	}
}
