/*
 * Turns JumpUrlControl.Action objects, built from JSON, into URLs, intents or direct operations,
 * chosen by the action code cAct. createIntent parses the JSON, and buildIntent maps codes to
 * intents. Code 5 opens the URL with ACTION_VIEW. Codes 17, 25, 702 and 703 go through
 * JumpActionActivity, which later calls back into performAction. Event codes accepted by
 * needsEventParams open a web view, and any other code gives null. performAction then handles 17
 * as a download, 702 as a login that refreshes the web page, and 25 and 703 only when the package
 * com.tencent.mm is installed.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.scenelib.activity.web.BaseJavaScript;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.jalveDex.CUIProxy;
import com.jalveDex.listener.ResultListener;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

public class JumpBase {

    /**
     * Returns the parsed URL unchanged for a new-protocol, rewrite-only action. Old-protocol or
     * common actions get a rebuilt URL: code 5 goes through JumpUrlControl.buildActionUrl, and
     * other codes are built with the prefix. Everything else returns the raw action.url.
     */
    public String getActionUrl(Context context, JumpUrlControl.Action action) {
        String outUrl = null;
        if (action == null) {
            return null;
        }

        if (action.isOldProtocolData || action.rewrite || action.common) {
            // 新协议且只需改写地址
            if (!action.isOldProtocolData && !action.common) {
                return action.urlParse.getUrl();
            }
            if (action.cAct == 5) {
                outUrl = JumpUrlControl.buildActionUrl(action.urlParse, action.prefix);
            } else {
                // 是否需要附加事件参数
                boolean needParams = needsEventParams(action.cAct);
                if (needParams) {
                    // Changes action.urlParse in place before it is built into the URL.
                    BaseJavaScript.setEventsUrlParam(action.urlParse, context);
                }

                outUrl = action.urlParse.buildUrl(action.prefix);
            }
        } else {
            outUrl = action.url;
        }

        return outUrl;
    }

    /**
     * Empty hook that subclasses may override to receive an action's result.
     */
    public void onActionResult(JumpUrlControl.Action action, String result) {

    }

    /**
     * Codes 4, 9, 21, 24 and 522 both get event parameters in getActionUrl and open a web view in
     * buildIntent.
     */
    public boolean needsEventParams(int event) {
        boolean needParams = event == 9 ||
                event == 4 ||
                event == 21 ||
                event == 522 ||
                event == 24;
        return needParams;
    }

    public Intent createIntent(Context context, String json) {
        Intent intent = null;
        if (!TextUtils.isEmpty(json)) {
            JumpUrlControl.Action action = JumpUrlControl.Action.getAction(json);
            if (action != null) {
                intent = buildIntent(context, action);
            }
        }
        return intent;
    }

    protected Intent buildIntent(Context context, JumpUrlControl.Action action) {
        Intent intent = null;
        action.getUrlParse();

        int cAct = action.cAct;
        // An action with code -1 yields no intent.
        if (cAct != -1) {
            String url = action.getUrl(context);
            switch (cAct) {
                case 5:
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    break;
                case 17:
                    intent = JumpActionActivity.createIntent(context, action);
                    break;
                case 25:
                    intent = JumpActionActivity.createIntent(context, action);
                    break;
                case 702:
                    intent = JumpActionActivity.createIntent(context, action);
                    break;
                case 703:
                    intent = JumpActionActivity.createIntent(context, action);
                    break;
                // Codes not listed above and not accepted by needsEventParams leave intent null.
                default:
                    if(needsEventParams(cAct)) {
                        intent = JumpUrlControl.createWebViewIntent(context, action);
                    }
            }
        }
        return intent;
    }

    public void performAction(final Context context, final JumpUrlControl.Action action) {
        UrlParse urlParse = action.getUrlParse();
        switch (action.cAct) {
            case 17: {
                boolean isShowDialog = false;
                // The dialog is shown by default; only the exact value "false" turns it off. That
                // parameter is removed from the parsed URL before getUrl builds the download
                // address.
                if (urlParse.hasParam("isShowDialog") &&
                        urlParse.getParam("isShowDialog").equals("false")) {
                    urlParse.removeParam("isShowDialog");
                } else {
                    isShowDialog = true;
                }
                String gotoUrl = action.getUrl(context);
                CUIProxy.getAppFunc().download(context, gotoUrl, isShowDialog);
                break;
            }
            case 702:
                CUIProxy.getLogin().login(context, new ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Refreshes only after a successful login, and only when the caller is the
                        // web page activity.
                        if(result && context instanceof WebViewActivityForJS) {
                            ((WebViewActivityForJS) context).refresh();
                        }
                    }
                });
                break;
            case 703: {
                // Checks the package is installed first; otherwise it shows a short toast and does
                // nothing more.
                if(ComfunHelp.isAppInstalled(context, "com.tencent.mm")) {
                    JumpUrlControl.openWeixin(context, action.url);
                } else {
                    ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 25: {
                if(ComfunHelp.isAppInstalled(context, "com.tencent.mm")) {
                    CUIProxy.getRouter().openDeepLink(context, action.wxMiniUsername, action.wxMiniPath);
                } else {
                    ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
}
