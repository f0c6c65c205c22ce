/*
 * Adds a login-state text and a sign-out button to a container the caller supplies, and keeps no
 * view of its own. The text shows LoginCenter's state at the moment of the last refresh.
 */
package com.dalneno.content.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.xmlysdk.LoginCenter;

/**
 * The sign-in line above the bought albums: the account state and a sign-out button.
 */
public class UserInfoHeader {

    /**
     * Public so that the owner can attach the sign-out click handling; this class sets no listener
     * on it.
     */
    public final Button logoutButton;
    private final TextView stateView;

    public UserInfoHeader(Context context, LinearLayout container) {
        stateView = new TextView(context);
        logoutButton = new Button(context);
        logoutButton.setText("退出登录");
        // Width 0 with weight 1 lets the state text take the space the button leaves in a
        // horizontal container.
        container.addView(stateView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        container.addView(logoutButton);
        refresh();
    }

    /**
     * The constructor calls this once; after a sign-in or sign-out the owner must call it again.
     */
    public void refresh() {
        stateView.setText(LoginCenter.getInstance().isLoggedIn() ? "已登录" : "未登录");
    }
}
