/*
 * Holds one location result as address text plus altitude, latitude, longitude and a radius, and
 * converts it to and from a JSON string. fromBDLocation copies a result object from the location
 * library, and toJson writes each field under its own key. fromJson reads the same keys back and
 * fills missing keys with empty strings or 0.0. LocationService stores these strings in
 * SharedPreferences and parses them again when they are asked for.
 */
package com.quavivex.android.greader.location;

import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位信息
 */
public class LocationInfo {
	/** 详细地址信息 */
	private String addr;
	/** 市 */
	private String city;
	/** 城市代码 */
	private String cityCode;
	/** 區/縣 */
	private String district;
	/** 楼层 */
	private String floor;
	/** 时间 **/
	private String time;
	/** 海拔高度 */
	private Double altitude;
	/** 纬度 */
	private Double latitude;
	/** 经度 */
	private Double longitude;
	/** 省 */
	private String province;
	/** 街道 */
	private String street;
	/** 街道号码 */
	private String streetNum;
	/** 精度信息 */
	private float radius;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNum() {
		return streetNum;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The coordinates are boxed, so they can be null; toJson then leaves their keys out, and
	 * fromJson reads them back as 0.0.
	 */
	public Double getAltitude() {
		return altitude;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * A primitive, so it is 0 until set and is never missing from toJson.
	 */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * Copies the library object field by field into a new instance; a null argument throws
	 * NullPointerException at the first call.
	 */
	public static LocationInfo fromBDLocation(BDLocation location) {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setAddr(location.s());
		locationInfo.setCity(location.u());
		locationInfo.setCityCode(location.v());
		locationInfo.setDistrict(location.y());
		locationInfo.setFloor(location.B());
		locationInfo.setProvince(location.t());
		locationInfo.setStreet(location.z());
		locationInfo.setStreetNum(location.A());
		locationInfo.setTime(location.c());
		locationInfo.setAltitude(location.f());
		locationInfo.setLatitude(location.d());
		locationInfo.setLongitude(location.e());
		locationInfo.setRadius(location.h());
		return locationInfo;
	}

	/**
	 * Returns null when the text is not a JSON object, because the JSONException is caught below.
	 */
	public static LocationInfo fromJson(String jsonInfo) {
		LocationInfo locationInfo = null;
		try {
			JSONObject object = new JSONObject(jsonInfo);

			locationInfo = new LocationInfo();
			// optString with an empty default means missing keys come back as "" rather than null,
			// even if the field was null before toJson.
			locationInfo.setAddr(object.optString("addr", ""));
			locationInfo.setCity(object.optString("city", ""));
			locationInfo.setCityCode(object.optString("cityCode", ""));
			locationInfo.setDistrict(object.optString("district", ""));
			locationInfo.setFloor(object.optString("floor", ""));
			locationInfo.setProvince(object.optString("province", ""));
			locationInfo.setStreet(object.optString("street", ""));
			locationInfo.setStreetNum(object.optString("streetNum", ""));
			locationInfo.setTime(object.optString("time", ""));
			// optDouble gives 0.0 for a missing key, so a missing latitude or longitude cannot be
			// told apart from a real 0.0.
			locationInfo.setAltitude(object.optDouble("altitude", 0.0));
			locationInfo.setLatitude(object.optDouble("latitude", 0.0));
			locationInfo.setLongitude(object.optDouble("longitude", 0.0));
			// The radius is stored as text, so it is parsed here: "12.5" becomes 12.5f. Text that
			// is not a number throws NumberFormatException, which is not a JSONException and so
			// reaches the caller.
			locationInfo.setRadius(Float.valueOf(object
					.optString("radius", "0.0")));

		} catch (JSONException e) {
			locationInfo = null;
		}

		return locationInfo;
	}

	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			// put with a null value removes the key, so unset string fields are left out of the
			// output.
			object.put("addr", getAddr());
			object.put("city", getCity());
			object.put("cityCode", getCityCode());
			object.put("district", getDistrict());
			object.put("floor", getFloor());
			object.put("province", getProvince());
			object.put("street", getStreet());
			object.put("streetNum", getStreetNum());
			object.put("time", getTime());
			object.put("altitude", getAltitude());
			object.put("latitude", getLatitude());
			object.put("longitude", getLongitude());
			// Written as a string to match the parse in fromJson; for example 30.0f becomes
			// "30.0".
			object.put("radius", String.valueOf(getRadius()));
			return object.toString();
		} catch (JSONException e) {
			// put throws for a NaN or infinite altitude, latitude or longitude, and the whole
			// conversion then yields null.
			return null;
		}

	}
}
