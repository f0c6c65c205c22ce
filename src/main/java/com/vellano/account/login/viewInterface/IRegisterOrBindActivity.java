/*
 * View contract for a register-or-bind screen: showing progress, an error, and a result message
 * with its success flag.
 */
package com.vellano.account.login.viewInterface;

public interface IRegisterOrBindActivity {
    void showProgress();

    void showError(String password);

    void showMessage(String msg,boolean success);
}
