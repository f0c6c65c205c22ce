/*
 * Supplies a JSON body for the command-switch PUT. postByJson is set, and getPostParams returns
 * jsonPostParams, whose comment_switch.status holds the value to send.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestParams;

public class CommandSwitchRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;
    public CommandSwitchRequestParams() {
        postByJson = true;
        // comment_switch starts out null, so callers must create it before they set status.
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public Comment_switch comment_switch;

        public static class Comment_switch {
            public int status;
        }
    }
}
