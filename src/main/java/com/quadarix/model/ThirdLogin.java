/*
 * Serializable holder for a user's third-party login profile: ids, nickname, avatar URL, sex and
 * place. It also carries loginType, location and deviceId, whose accessors Lombok generates. The
 * string constants give two login type codes and a set of profile field names. The eight-argument
 * constructor fills only the profile and leaves loginType, location and deviceId null.
 */
package com.quadarix.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 三方登录的相关用户数据
 */

public class ThirdLogin implements Serializable{

    public static final String WECHAT = "wx";

    public static final String OPENID = "openid";
    public static final String UNIONID = "unionid";
    public static final String NICKNAME = "nickname";
    public static final String HEADIMGURL = "headimgurl";
    public static final String SEX = "sex";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";


    /**
     * The three name constants after this one use different spellings from the earlier set for
     * similar data, for example profile_image_url against headimgurl and gender against sex.
     */
    public static final String QQ = "qq";
    /**
     * 用户头像地址
     */
    public static final String PROFILE_IMAGE_URL = "profile_image_url";

    /**
     * 用户名称
     */
    public static final String SCREEN_NAME = "screen_name";
    /**
     * 用户性别
     */
    public static final String GENDER = "gender";

    /**
     * These eight profile fields have hand-written accessors; only the last three fields rely on
     * Lombok.
     */
    private String openId;
    private String unionId;
    private String nickname;
    private String headImgUrl;
    private String sex;
    private String country;
    private String province;
    private String city;
    @Getter @Setter private String loginType;
    @Getter @Setter private String location;
    @Getter @Setter private String deviceId;

    /**
     * Leaves every field null; the setters fill them afterwards.
     */
    public ThirdLogin() {
    }

    /**
     * All eight arguments are Strings assigned in the given order, so swapping two of them still
     * compiles.
     */
    public ThirdLogin(String openId, String unionId, String nickname, String headImgUrl,
                      String sex, String country, String province, String city) {
        this.openId = openId;
        this.unionId = unionId;
        this.nickname = nickname;
        this.headImgUrl = headImgUrl;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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
}
