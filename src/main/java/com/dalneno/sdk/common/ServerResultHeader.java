/*
 * A plain mutable holder filled field by field through its setters and read back through its
 * getters; nothing is checked or derived. Until set, the flags read false, the codes 0 and the
 * strings null, so a reader cannot tell an unset result code from a 0 that was stored.
 */
package com.dalneno.sdk.common;

/**
 * What HttpCommon.postJson learned of one call: the server's ResultCode, ResultMessage and
 * BodyEncryptType headers, the answer's text, and whether the network failed or timed out.
 */
public class ServerResultHeader {

    private boolean bNetworkProblem;
    private boolean timeOut;
    private String responseJson;
    private int resultCode;
    private String resultMessage;
    /**
     * Stored as given; this class attaches no meaning to its values.
     */
    private int bodyEncryptType;

    public boolean isbNetworkProblem() {
        return bNetworkProblem;
    }

    public void setbNetworkProblem(boolean bNetworkProblem) {
        this.bNetworkProblem = bNetworkProblem;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getBodyEncryptType() {
        return bodyEncryptType;
    }

    public void setBodyEncryptType(int bodyEncryptType) {
        this.bodyEncryptType = bodyEncryptType;
    }
}
