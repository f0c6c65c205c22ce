/*
 * Single-method callback with a boolean outcome, used by CUILogin.login and
 * CUIAdLoader.requestAuth.
 */
package com.jalveDex.listener;

public interface ResultListener {

    void onResult(boolean result);
}
