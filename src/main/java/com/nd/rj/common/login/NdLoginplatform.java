/*
 * A lazily created singleton that hands out the stored user only when its UAP id is positive, and
 * forwards session refreshes to LoginPro. getValidUser stores the given context in the public
 * field before reaching LoginPro, whose first call opens the database.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.entity.UserInfo;

public class NdLoginplatform {

    private static NdLoginplatform instance = null;

    public int state = 1;
    public Context context;

    private NdLoginplatform() {
        state = 1;
    }

    public static NdLoginplatform getInstance() {
        if (instance == null) {
            instance = new NdLoginplatform();
        }

        return instance;
    }

    public UserInfo getValidUser(Context context) {
        UserInfo retUserInfo;

        this.context = context;
        retUserInfo = LoginPro.getInstance(context).getUserInfo();

        // An empty USERINFO table gives a UserInfo with id 0, so this returns null; e.g. a stored
        // id of 42 passes.
        if (retUserInfo.getUapUid() <= 0)
            return null;

        return retUserInfo;
    }

    public void refreshSession(Context context) {
        UserInfo usreInfo = LoginPro.getInstance(context).getUserInfo();
        // The session id passed on is empty unless setSessionId was called, since it is never
        // loaded from the table.
        if (usreInfo != null)
            LoginPro.getInstance(context).updateSession(usreInfo.getUapUid(),
                    usreInfo.getSessionId());
    }

}
