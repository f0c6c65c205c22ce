/*
 * Holds the command-switch reply: an id and a nested comment_switch status, both filled by
 * CommandSwitchRequest.loadResponse.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestResult;

public class CommandSwitchResult extends RequestResult {
    public Response response;

    public static class Response {
        public String id;

        public Comment_switch comment_switch;

        public static class Comment_switch {
            public int status;
        }

    }
}
