// Stand-in for the old WeChat SDK's SendAuth: the sign-in request sent to the WeChat app.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
