package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nd.calendar.communication.http.UrlParse;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

/**
 * The app's router: turns an action (a URL carrying a "cAct" code, or the JSON of an Action) into
 * the Intent of its target. The work is done by the JumpBase handed to init, which the app sets at
 * start; until then the plain JumpBase answers.
 */
public class JumpUrlControl {
    /** Extra in which putAct hands the action code to the target screen. */
    public static final String EXTRA_ACT = "act";
    /** Extra in which the in-app web view receives its address. */
    public static final String EXTRA_WEB_URL = "intent_key_url";

    private static JumpBase jumpBase = new JumpBase();

    public static void init(JumpBase jump) {
        jumpBase = jump;
    }

    public static JumpBase getInstance() {
        return jumpBase;
    }

    /** The Intent for an action URL or JSON, or null when it names no target. */
    public static Intent getJumpIntent(Context context, String action) {
        return jumpBase.createIntent(context, action);
    }

    /**
     * Starts the target of the action; the caller's extra object is not used by the app's
     * targets. Returns whether a target was started.
     */
    public static boolean handleJump(Context context, String action, Object reserve) {
        if (context == null) {
            return false;
        }
        Intent intent = getJumpIntent(context, action);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** The in-app web view showing the action's URL. */
    public static Intent createWebViewIntent(Context context, Action action) {
        Intent intent = new Intent(context, WebViewActivityForJS.class);
        intent.putExtra(EXTRA_WEB_URL, action.getUrl(context));
        putAct(intent, action.cAct);
        return intent;
    }

    /** The action URL without its "cAct" parameter, for a browser outside the app. */
    public static String buildActionUrl(UrlParse urlParse, String prefix) {
        urlParse.removeParam("cAct");
        return urlParse.buildUrl(prefix);
    }

    public static void putAct(Intent intent, int cAct) {
        intent.putExtra(EXTRA_ACT, cAct);
    }

    /** The action code a URL carries in its "cAct" parameter, -1 without one. */
    public static int getJumpType(UrlParse urlParse) {
        return urlParse.getInt("cAct", -1);
    }

    /** Whether the action code opens a page in the in-app web view. */
    public static boolean isWebType(int type) {
        return jumpBase.needsEventParams(type);
    }

    /** Opens WeChat, at the given address when there is one. */
    public static void openWeixin(Context context, String url) {
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.tencent.mm");
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // WeChat is checked for before this is called; a missing screen starts nothing.
        }
    }

    /**
     * One action. Either the JSON of this class (the new protocol: the target address in url,
     * rewrite when only that address is to be rebuilt) or a URL with a "cAct" parameter (the old
     * protocol, isOldProtocolData).
     */
    public static class Action {
        public int cAct = -1;
        public String url;
        /** The address the action's URL is rebuilt on; the URL before its query when not given. */
        public String prefix;
        public boolean isOldProtocolData;
        public boolean rewrite;
        public boolean common;
        public String sohuLink;
        public String wxMiniUsername;
        public String wxMiniPath;
        /** Parsed from url when first asked for; not part of the JSON. */
        public transient UrlParse urlParse;

        /** The action of a JSON object or of a URL; null for empty text or unreadable JSON. */
        public static Action getAction(String jsonOrUrl) {
            if (TextUtils.isEmpty(jsonOrUrl)) {
                return null;
            }
            String text = jsonOrUrl.trim();
            Action action;
            if (text.startsWith("{")) {
                try {
                    action = new Gson().fromJson(text, Action.class);
                } catch (JsonSyntaxException e) {
                    return null;
                }
                if (action == null) {
                    return null;
                }
            } else {
                action = new Action();
                action.url = text;
                action.isOldProtocolData = true;
                action.cAct = getJumpType(action.getUrlParse());
            }
            return action;
        }

        public UrlParse getUrlParse() {
            if (urlParse == null && url != null) {
                urlParse = new UrlParse(url);
                if (prefix == null) {
                    int query = url.indexOf('?');
                    prefix = query < 0 ? url : url.substring(0, query);
                }
            }
            return urlParse;
        }

        /** The address the target opens, as the app's router builds it for this action. */
        public String getUrl(Context context) {
            getUrlParse();
            String out = jumpBase.getActionUrl(context, this);
            jumpBase.onActionResult(this, out);
            return out;
        }
    }
}
