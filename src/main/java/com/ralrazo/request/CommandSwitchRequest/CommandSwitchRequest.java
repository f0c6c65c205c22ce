/*
 * Builds a PUT request for a URL template with two path placeholders, and maps the reply body
 * straight onto CommandSwitchResult.Response. requestBackground rejects params that fail
 * checkParams and otherwise passes them to the base class. request casts the base result. The
 * nested listener turns the generic onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommandSwitchRequest extends BaseRequest {
    public final static String URL = "http://gallery.example/scenes/%s/photos/%s";

    public CommandSwitchRequest() {
        url = URL;
        result = new CommandSwitchResult();
        requestMethod = Method.PUT;
        urlHasInit = true;
    }

    public boolean requestBackground(CommandSwitchRequestParams params, CommandSwitchOnResponseListener listener) {
        // If the params fail their check, the base class is never called and the caller gets
        // false.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CommandSwitchResult request(CommandSwitchRequestParams params) {
        return (CommandSwitchResult) super.request(params);
    }

    @Override
    public void loadResponse(String jsonString) {
        ((CommandSwitchResult) result).response = fromJson(jsonString, CommandSwitchResult.Response.class);
    }

    public abstract static class CommandSwitchOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestServerSuccess, Result result) {
            if (requestServerSuccess) {
                onRequestSuccess((CommandSwitchResult) result);
            } else {
                onRequestFail((CommandSwitchResult) result);
            }
        }

        public abstract void onRequestSuccess(CommandSwitchResult result);

        public abstract void onRequestFail(CommandSwitchResult result);

    }


}
