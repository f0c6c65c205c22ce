// Stand-in for the WeChat open SDK's SendAuth: the sign-in request sent to the WeChat app.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
