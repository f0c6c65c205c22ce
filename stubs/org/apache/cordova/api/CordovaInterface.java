// Stand-in for the old (2.x) Cordova API's CordovaInterface: what the activity hosting a Cordova web view offers it.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface CordovaInterface {
    Context getContext();

    Activity getActivity();

    void startActivityForResult(IPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(IPlugin plugin);

    Object onMessage(String id, Object data);

    void cancelLoadUrl();
}
