/*
 * Builds the account service endpoint addresses by appending fixed paths to a base host chosen by
 * the sandbox flag. Each URL constant is computed once, when this class is first initialized.
 * LoginManager.sandbox must therefore be set before any code touches this class. Changing it later
 * alters only what getBaseUrl returns, not the stored constants.
 */
package com.vellano.account.login.config;

import com.vellano.account.login.LoginManager;

public class Constant {

    /**
     * Picks the host from LoginManager.sandbox at the moment of the call. The test host uses
     * plain http and the production host uses https.
     */
    public static String getBaseUrl (){
        if(LoginManager.sandbox){
            return "http://account-test.example";
        }else{
            return "https://account.example";
        }
    }

    //登录和注册相关接口
    //公共
    public static final String initSessionUrl = getBaseUrl() + "/account/InitSession";
    public static final String setKeyUrl = getBaseUrl() + "/account/SetKey";
    public static final String sendVerifyCodeUrl = getBaseUrl() + "/account/SendVerifyCode";
    //登陆相关
    public static final String registerUrl = getBaseUrl() + "/account/Register";
    public static final String loginUrl = getBaseUrl() + "/account/Login";
    public static final String visitorLoginUrl = getBaseUrl() + "/account/VisitorLogin";
    public static final String visitorBindUrl = getBaseUrl() + "/account/VisitorBind";
    public static final String thirdPartLoginUrl = getBaseUrl() + "/account/ThirdPartLogin";
    public static final String thirdPartRegisterUrl = getBaseUrl() + "/account/ThirdPartRegister";

    //绑定三方接口
    public static final String bindOrDelAccountUserUrl = getBaseUrl() + "/account/BindOrDelAccountUser";
    public static final String userAllBindUrl = getBaseUrl() + "/account/UserAllBind";
    public static final String userAccountBindUrl = getBaseUrl() + "/account/UserAccountBind";
    public static final String getAccountBindInfoUrl = getBaseUrl() + "/account/GetAccountBindInfo";

    public static final String changePassWordUrl = getBaseUrl() + "/account/ChangePassWord";
    public static final String resetPasswordUrl =  getBaseUrl() + "/account/Resetpassword";
    public static final String bindUserPhoneUrl =  getBaseUrl() + "/account/BindUserPhone";

    //自动登陆接口
    public static final String autoLoginUrl = getBaseUrl() + "/account/AutoLogin";
    public static final String getCurrentUserInfoUrl = getBaseUrl() + "/account/GetCurrentUserInfo";
    //安全退出登录
    public static final String cancelUrl =  getBaseUrl() + "/account/Cancel";

    public static final String updateUserInfoUrl = getBaseUrl() + "/account/UpdateUserInfo";
    public static final String getUserInfoUrl = getBaseUrl() + "/account/GetUserInfo";
    //验证会话Token
    public static final String checkSessionUrl = getBaseUrl() + "/account/CheckSession";
    public static final String uploadUserHeadImgUrl = getBaseUrl() + "/account/UploadUserHeadImg";
    //Callan密码接口
    public static final String setCallanPasswordUrl =  getBaseUrl() + "/account/SetCallanPassword";
    public static final String modifyCallanPasswordUrl =  getBaseUrl() + "/account/ModifyCallanPassword";
    public static final String checkCallanPasswordUrl =  getBaseUrl() + "/account/CheckCallanPassword";
    public static final String hasCallanPasswordUrl =  getBaseUrl() + "/account/HasCallanPassword";
    public static final String clearCallanPasswordUrl =  getBaseUrl() + "/account/ClearCallanPassword";

}
