// Stand-in for the Baidu location SDK: the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	/**
	 * Unset means WGS84 here; the Baidu SDK's default type is gcj02.
	 */
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	/** With GPS on, fixes come from the GPS and network providers; otherwise from the network one. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "bd09ll" gives Baidu map coordinates; any other type gives the fix as the device reports it (WGS84). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client gives one fix and stops. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** The heading of each fix is its bearing; there is no compass here. */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	/** With the address, each fix carries its city and province. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
