/*
 * Caches, as a process-wide singleton, the login platform's valid user, read once at construction.
 * It also keeps a bound flag that only refreshBound sets true, when that user has a positive UAP
 * uid. unbind clears both and refreshes the platform session, while queryBinding reads the
 * platform afresh on each call.
 */
package com.ralrazo.account;

import android.content.Context;

import com.nd.calendar.util.CalendarUtils;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;

public class AccountBinding {

    private Context context;
    private boolean bound;
    private static AccountBinding instance;

    private UserInfo binding;

    private AccountBinding(Context context){
        this.context = CalendarUtils.getAppContext(context);
        binding = NdLoginplatform.getInstance().getValidUser(this.context);
    }

    public static AccountBinding getInstance(Context context){
        if (instance == null){
            instance = new AccountBinding(context);
        }
        return instance;
    }

    /**
     * Must run after construction for isBound to report true; LoginManager.init calls it once.
     */
    public void refreshBound(){
        if (binding != null && binding.getUapUid() > 0) {
            bound = true;
        } else {
            bound = false;
        }
    }

    public long getBindingId(){
        // Gives -1 when no user is cached.
        return binding != null ? binding.getUapUid() : -1;
    }

    public boolean isBound(){
        return binding != null && bound;
    }

    public boolean hasBinding(){
        return binding != null && binding.getUapUid() > 0;
    }

    public UserInfo queryBinding(){
        return NdLoginplatform.getInstance().getValidUser(this.context);
    }

    public void unbind(Context context){
        if (isBound()) {
            bound = false;
            binding = null;
            NdLoginplatform.getInstance().refreshSession(context);
        }
    }
}
