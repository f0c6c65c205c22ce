// Stand-in for the outside update SDK's check callback (see UpdateSdk).
package com.nd.android.update;

public interface UpdateCheckCallback {
    void onResult(UpdateCheckResult result);
}
