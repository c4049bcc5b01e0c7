package com.ixvatra.notify.pojo;

import com.ixvatra.notify.util.Utils;

/**
 * To support time based events
 * 
 */
public class TimeBaseEvent extends BlueToothData {

	/**
	 * Used to associate the group of users
	 */
	private boolean _MasterChecked;
	/**
	 * User flags 1 to 9 map to tokens 4 to 12, following the master flag at token 3.
	 */
	private boolean _User1Checked;
	private boolean _User2Checked;
	private boolean _User3Checked;
	private boolean _User4Checked;
	private boolean _User5Checked;
	private boolean _User6Checked;
	private boolean _User7Checked;
	private boolean _User8Checked;
	private boolean _User9Checked;
	/**
	 * Read from token 13; the interval follows at token 14.
	 */
	private int _StartFrom;
	private int _Interval;

	public TimeBaseEvent(String tag) {
		super(tag);
	}

	/**
	 * Gets the name associated with this model
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		// A fixed label shared by every instance.
		return "Time_Event";
	}

	public boolean isMasterChecked() {
		return _MasterChecked;
	}

	public void setMasterChecked(boolean masterChecked) {
		this._MasterChecked = masterChecked;
	}

	public boolean isUser1Checked() {
		return _User1Checked;
	}

	public void setUser1Checked(boolean u1) {
		this._User1Checked = u1;
	}

	public boolean isUser2Checked() {
		return _User2Checked;
	}

	public void setUser2Checked(boolean u2) {
		this._User2Checked = u2;
	}

	public boolean isUser3Checked() {
		return _User3Checked;
	}

	public void setUser3Checked(boolean u3) {
		this._User3Checked = u3;
	}

	public boolean isUser4Checked() {
		return _User4Checked;
	}

	public void setUser4Checked(boolean u4) {
		this._User4Checked = u4;
	}

	public boolean isUser5Checked() {
		return _User5Checked;
	}

	public void setUser5Checked(boolean u5) {
		this._User5Checked = u5;
	}

	public boolean isUser6Checked() {
		return _User6Checked;
	}

	public void setUser6Checked(boolean u6) {
		this._User6Checked = u6;
	}

	public boolean isUser7Checked() {
		return _User7Checked;
	}

	public void setUser7Checked(boolean u7) {
		this._User7Checked = u7;
	}

	public boolean isUser8Checked() {
		return _User8Checked;
	}

	public void setUser8Checked(boolean u8) {
		this._User8Checked = u8;
	}

	public boolean isUser9Checked() {
		return _User9Checked;
	}

	public void setUser9Checked(boolean u9) {
		this._User9Checked = u9;
	}

	public int getStartFrom() {
		return _StartFrom;
	}

	public void setStartFrom(int startFrom) {
		this._StartFrom = startFrom;
	}

	public int getInterval() {
		return _Interval;
	}

	public void setInterval(int interval) {
		this._Interval = interval;
	}

	/**
	 * <code>{0}</code> polling positive acknowledgement. <br/>
	 * <code>{1}</code> polling result from master unit. <br/>
	 * <code>{2}</code> polling unit id/number. <br/>
	 * <code>{3}</code> master checked or not. <br/>
	 * <code>{4}</code> user 1 checked or not. <br/>
	 * <code>{5}</code> user 2 checked or not. <br/>
	 * <code>{6}</code> user 3 checked or not. <br/>
	 * <code>{7}</code> user 4 checked or not. <br/>
	 * <code>{8}</code> user 5 checked or not. <br/>
	 * <code>{9}</code> user 6 checked or not. <br/>
	 * <code>{10}</code> user 7 checked or not. <br/>
	 * <code>{11}</code> user 8 checked or not. <br/>
	 * <code>{12}</code> user 9 checked or not. <br/>
	 * <code>{13}</code> start time. <br/>
	 * <code>{14}</code> time interval. <br/>
	 */
	@Override
	public void extract(String data) {
		// Tokens 0 to 2 are skipped as in the other records. A record with fewer than 15 tokens
		// leaves the remaining flags and times unchanged.
		String extractedStrArr[] = parseData(data);
		if (extractedStrArr == null || extractedStrArr.length <= 0)
			return;

		// The loop runs only over the tokens present, so the switch never reads past the end of
		// the array.
		for (int x = 3; x < extractedStrArr.length; x++) {
			String property = extractedStrArr[x];
			switch (x) {
				case 3:
					// Token x sets the flag of user x - 3; for example, token 7 sets user 4.
					this.setMasterChecked(Utils.parseBoolean(property));
					break;
				case 4:
					this.setUser1Checked(Utils.parseBoolean(property));
					break;
				case 5:
					this.setUser2Checked(Utils.parseBoolean(property));
					break;
				case 6:
					this.setUser3Checked(Utils.parseBoolean(property));
					break;
				case 7:
					this.setUser4Checked(Utils.parseBoolean(property));
					break;
				case 8:
					this.setUser5Checked(Utils.parseBoolean(property));
					break;
				case 9:
					this.setUser6Checked(Utils.parseBoolean(property));
					break;
				case 10:
					this.setUser7Checked(Utils.parseBoolean(property));
					break;
				case 11:
					this.setUser8Checked(Utils.parseBoolean(property));
					break;
				case 12:
					this.setUser9Checked(Utils.parseBoolean(property));
					break;
				case 13:
					// Start and interval are stored as plain ints, and their units are not decided
					// here.
					this.setStartFrom(Utils.parseInt(property));
					break;
				case 14:
					this.setInterval(Utils.parseInt(property));
					break;
				default:
			}
		}
	}

}
