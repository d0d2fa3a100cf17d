/*
 * Models one shipping address bound from the server: the owner id, region parts, street,
 * recipient, phone, zip code, email and a default flag. Every field except id, zipCode and email
 * has a setter, so those three keep their bound values.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 收货地址：defaultFlg 1 为默认地址
 */
public class UserAddressInfo extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "userId")
	private String userId;

	@FieldBinding(resName = "province")
	private String province;

	@FieldBinding(resName = "city")
	private String city;

	/**
	 * province, city and area are separate Strings. Nothing here joins them with address, so the
	 * caller builds any display line.
	 */
	@FieldBinding(resName = "area")
	private String area;

	@FieldBinding(resName = "address")
	private String address;

	@FieldBinding(resName = "userName")
	private String userName;

	@FieldBinding(resName = "phoneNum")
	private String phoneNum;

	@FieldBinding(resName = "zipCode")
	private String zipCode;

	@FieldBinding(resName = "email")
	private String email;

	@FieldBinding(resName = "defaultFlg")
	private Integer defaultFlg;

	public Integer getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getEmail() {
		return email;
	}

	public Integer getDefaultFlg() {
		return defaultFlg;
	}

	/**
	 * Setting 1 on one address does not clear the flag on any other. When switching the default, a
	 * caller updates each affected object.
	 */
	public void setDefaultFlg(Integer defaultFlg) {
		this.defaultFlg = defaultFlg;
	}

}
