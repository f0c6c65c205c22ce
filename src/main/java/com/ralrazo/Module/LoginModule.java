package com.ralrazo.Module;

import com.ralrazo.ComFun.ContextUtil;
import android.content.Context;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;

/**
 * Lazy singleton holding the application context. userInfo is read only in the constructor, but
 * getUserInfo asks the platform each time.
 */
public class LoginModule {

    private Context appContext;
    private static LoginModule instance;
    private UserInfo userInfo;
    /**
     * Stays false until refreshLoginState runs, even when a user exists.
     */
    private boolean loggedIn;

    private LoginModule(Context context){
        appContext= ContextUtil.getAppContext(context);
        userInfo= NdLoginplatform.getInstance().getValidUser(appContext);
    }
    public static LoginModule getInstance(Context context){
        if( null==instance ){
            instance=new LoginModule(context);
        }
        return instance;
    }
    public void refreshLoginState(){
        if (null != userInfo && userInfo.getUapUid()>0){
            loggedIn=true;
        }else{
            loggedIn=false;
        }
    }

    public long getUid(){
        if ( null!=userInfo ){
            return userInfo.getUapUid();
        }
        // -1 means no user is cached.
        return -1;
    }
    public boolean isLoggedIn(){
        return null!=userInfo && loggedIn;
    }

    public boolean hasValidUid(){
        return null!=userInfo && userInfo.getUapUid()>0;
    }

    public UserInfo getUserInfo(){
        return NdLoginplatform.getInstance().getValidUser(appContext);
    }


    public void logout(Context context){
        // The session is refreshed only when logged in. Afterwards userInfo is null, so
        // refreshLoginState leaves loggedIn false.
        if (isLoggedIn()){
            loggedIn=false;
            userInfo=null;
            NdLoginplatform.getInstance().refreshSession(context);
        }
    }


}
