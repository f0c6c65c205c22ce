/*
 * Plain data holder for another user's profile, read and written through public fields. Several
 * string fields start as empty strings, while nickName, account, mobile, headImgUrl, province,
 * city, qq, website and the face icon addresses start null.
 */
package com.vellano.account.login.bean;

/**
 * @Description : 其他用户信息
 * UserId(用户id), NickName, Account(账号), HeadImgUrl(用户头像,用户可能未上传,注意防止NULL值),
 * mobile(手机),gender(性别)及个人资料
 */
public class OtherUserInfo {

    //其他类中公用字段
    public long userId;
    public long visitorId;
    public String nickName;
    public String account;
    public String mobile;
    public String headImgUrl;

    public int gender;

    //当前类独用字段
    public String realName = "";
    public String address = "";
    public String region = "";
    public String signature = "";
    public String birthday = "";
    public String occupation = "";
    public long user91Id;
    public String smallFaceIcon;
    public String middleFaceIcon;
    public String originalFaceIcon;
    public String province;
    public String city;
    public String qq;
    public String website;

}
