/*
 * Plain data holder for the signed-in user: public profile fields, third-party account ids, face
 * icon addresses and the login session state (head bitmap, token, refresh token, session key,
 * loggedIn flag), which starts null or false. It has no methods, so callers read and write the
 * public fields directly.
 */
package com.vellano.account.login.bean;

import android.graphics.Bitmap;

/**
 * @Description : 当前用户信息
 * 包含用户id、游客id、昵称、账号、手机、邮箱、头像地址、个人资料、三方账号id，
 * 以及登录验证所需的头像图片、Token、RefreshToken、SessionKey和登录状态
 */
public class CurrentUserInfo {

    //其他类中公用字段
    public long userId;
    public long visitorId;
    public String nickName;
    public String account;
    public String mobile;
    public String email;
    public String headImgUrl;

    public int gender;
    public String birthday;
    public String signature;

    //当前类独用字段
    public String realName = "";
    public String address = "";
    public String region = "";
    public String province = "";
    public String city = "";
    public String occupation = "";
    //三方登陆账号id
    public String weiboId = "";//微博id
    public String weixinId = "";
    public String accountIdType2;
    public String accountIdType3;
    public String accountIdType4;
    //账号服务器的其余资料
    public long user91Id;
    public boolean isVisitor;
    public String phoneCountryCode;
    public String smallFaceIcon;
    public String middleFaceIcon;
    public String originalFaceIcon;
    public Bitmap faceIconCache;
    public String qq;
    public String website;

    //登陆验证必要字段
    public Bitmap headBitmap = null;
    public String token = null;
    public String refreshToken = null;
    public String sessionKey = null;
    /**
     * Starts false and nothing in this class changes it, so callers must set it alongside the
     * token fields.
     */
    public boolean loggedIn = false;

}
