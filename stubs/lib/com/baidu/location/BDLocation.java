// Stand-in for the Baidu location result (com.baidu.location.BDLocation): getters under the short names called,
// setters for whoever sets the device's location.
package com.baidu.location;

public class BDLocation {

	/** GPS fix */
	public static final int TypeGpsLocation = 61;
	/** network fix */
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String addrStr;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String streetNumber;
	private String floor;
	private String time;
	private double altitude;
	private double latitude;
	private double longitude;
	private float radius;

	/** result type */
	public int m() {
		return locType;
	}

	/** full address */
	public String s() {
		return addrStr;
	}

	/** province */
	public String t() {
		return province;
	}

	/** city */
	public String u() {
		return city;
	}

	/** city code */
	public String v() {
		return cityCode;
	}

	/** district */
	public String y() {
		return district;
	}

	/** street */
	public String z() {
		return street;
	}

	/** street number */
	public String A() {
		return streetNumber;
	}

	/** floor */
	public String B() {
		return floor;
	}

	/** time of the fix */
	public String c() {
		return time;
	}

	/** latitude */
	public double d() {
		return latitude;
	}

	/** longitude */
	public double e() {
		return longitude;
	}

	/** altitude */
	public double f() {
		return altitude;
	}

	/** radius in metres */
	public float h() {
		return radius;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
