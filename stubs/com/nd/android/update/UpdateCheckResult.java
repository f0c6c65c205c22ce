// Stand-in for the outside update SDK's check result (see UpdateSdk): resultCode 0 is "latest
// version", 1 and 2 offer an update of kind updateType with message.
package com.nd.android.update;

public class UpdateCheckResult {
    public int resultCode;
    public int updateType;
    public String message;
}
