// Stand-in for the Baidu location request options (com.baidu.location.LocationClientOption), under the short names called.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private boolean openGps;
	private int scanSpan;
	private boolean needAddress;
	private LocationMode mode = LocationMode.Hight_Accuracy;

	/** opens the GPS */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	/** scan interval in ms: below 1000 one fix, else repeated fixes */
	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** whether the fix carries an address */
	public void b(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** location mode */
	public void a(LocationMode mode) {
		this.mode = mode;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public LocationMode getLocationMode() {
		return mode;
	}
}
