/*
 * Holds one user account record that Gson fills from the JSON keys named in the @SerializedName
 * annotations, and that Java serialization can also write because the class implements
 * Serializable. The getters and setters read and write single fields with no checks, so null or
 * empty values pass straight through.
 */
package com.quadarix.model.persistence;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("account_id")
	private String accountId;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("email_security")
	private String emailSecurity;
	/**
	 * emailStatus is a primitive int, so a missing "email_status" key leaves it at 0 rather than
	 * null.
	 */
	@SerializedName("email_status")
	private int emailStatus;
	@SerializedName("email_pwd")
	private String emailPassword;
	@SerializedName("gender")
	private String gender;
	@SerializedName("gender_detail")
	private String genderDetail;
	@SerializedName("birthday")
	private String birthday;
	@SerializedName("area")
	private String area;
	@SerializedName("bandwidth")
	private String bandwidth;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("avatar")
	private String avatar;
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setEmailSecurity(String emailSecurity) {
		this.emailSecurity = emailSecurity;
	}
	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}
	public void setEmailPassword(String emailPassword) {
		this.emailPassword = emailPassword;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setGenderDetail(String genderDetail) {
		this.genderDetail = genderDetail;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Only setAvatar returns this, so it alone can be chained, e.g.
	 * info.setAvatar(url).getAvatar(); every other setter returns void.
	 */
	public AccountInfo setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}
	public String getNickname() {
		return nickname;
	}
	public String getEmailSecurity() {
		return emailSecurity;
	}
	public int getEmailStatus() {
		return emailStatus;
	}
	public String getEmailPassword() {
		return emailPassword;
	}
	public String getGender() {
		return gender;
	}
	public String getGenderDetail() {
		return genderDetail;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getArea() {
		return area;
	}
	public String getBandwidth() {
		return bandwidth;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAvatar() {
		return avatar;
	}
	/**
	 * Reads the same accessToken field as getAccessToken, so both always give the same value.
	 */
	public String getSessionToken(){
		return accessToken;
	}
	/**
	 * Reads accountId, the same value getAccountId returns.
	 */
	public String getAccountNumber(){
		return accountId;
	}
	
}
