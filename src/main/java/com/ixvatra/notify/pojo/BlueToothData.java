package com.ixvatra.notify.pojo;

public abstract  class BlueToothData {
	private String _Tag;
	public BlueToothData(String tag) {
		_Tag = tag;
	}
	
	public String getTag() {
		return _Tag;
	}

	public abstract String getName();
	public abstract void extract(String settings);
	
	/**
	 * Splits the text between "$" and "^" on "|". The first field keeps the leading "$". Returns
	 * null for null or blank input, when either marker is missing or "^" comes first, or when
	 * nothing lies between.
	 */
	public String[] parseData(String data){
		if(data !=null && data.trim().length()>0 && data.indexOf("$") >= 0 && data.indexOf("^") > data.indexOf("$")){
			String dataStr = data.substring(data.indexOf("$"), data.indexOf("^"));
			if(dataStr.length() > 0){
				return dataStr.split("\\|");
			}
		}
		return null;
	}
	
	public void extract(String settings, boolean extractNormally){
	}
}
