/*
 * Holds the app-supplied implementations of sharing, routing, ads, theme, login, config, fortune
 * and app functions in static fields, so library code can reach them without having them passed
 * around. init must run before any getter is used: until then every getter returns null, and
 * submitEvent and reportException drop their input. init substitutes a default implementation for
 * each null argument, so afterwards the nine service getters do not return null. It then
 * initializes the database module and sets the file provider authority from the resolved config.
 */
package com.jalveDex;

import android.content.Context;

import com.ralrazo.utils.FileProviderUtil;
import com.jalveDex.database.DataBaseModule;
import com.jalveDex.module.CUIAdLoader;
import com.jalveDex.module.CUIAdLoaderDefault;
import com.jalveDex.module.CUIAppConfig;
import com.jalveDex.module.CUIAppConfigDefault;
import com.jalveDex.module.CUIAppFunc;
import com.jalveDex.module.CUIAppFuncDefault;
import com.jalveDex.module.CUICoustoDefault;
import com.jalveDex.module.CUIFortune;
import com.jalveDex.module.CUIFortuneDefault;
import com.jalveDex.module.CUILogin;
import com.jalveDex.module.CUILoginDefault;
import com.jalveDex.module.CUIRouter;
import com.jalveDex.module.CUIRouterDefault;
import com.jalveDex.module.CUIShare;
import com.jalveDex.module.CUIShareDefault;
import com.jalveDex.module.CUITheme;
import com.jalveDex.module.CUIThemeDefault;
import com.jalveDex.module.ICuiCoustoModule;

public class CUIProxy {
    private static CUIShare share;
    private static CUIRouter router;
    private static CUIAdLoader adLoader;
    private static CUITheme theme;
    private static ICuiCoustoModule custoModule;
    private static CUIAppFunc appFunc;
    /**
     * Kept exactly as passed to init, with no conversion to the application context, and returned
     * by getContext.
     */
    private static Context context;
    private static CUILogin login;
    private static CUIAppConfig appConfig;
    private static CUIFortune fortune;

    /**
     * @param context 上下文
     * @param code    事件代码
     */
    public static void submitEvent(Context context, int code) {
        // Forwards with a null message, which appFunc receives as is.
        submitEvent(context, code, null);
    }

    public static void init(Context context,
                            CUIAppFunc appFunc,
                            CUIShare share,
                            ICuiCoustoModule custoModule,
                            CUIRouter router,
                            CUIAdLoader adLoader,
                            CUITheme theme,
                            CUILogin login,
                            CUIAppConfig appConfig,
                            CUIFortune fortune) {
        // Stored before DataBaseModule.init, which receives this stored value.
        CUIProxy.context = context;
        // Each service falls back to its Default class when the caller passes null; a second init
        // call replaces every service, including defaults made earlier.
        CUIProxy.appFunc = appFunc == null ? new CUIAppFuncDefault() : appFunc;
        CUIProxy.share = share == null ? new CUIShareDefault() : share;
        CUIProxy.custoModule = custoModule == null ? new CUICoustoDefault() : custoModule;
        CUIProxy.router = router == null ? new CUIRouterDefault() : router;
        CUIProxy.adLoader = adLoader == null ? new CUIAdLoaderDefault() : adLoader;
        CUIProxy.theme = theme == null ? new CUIThemeDefault() : theme;
        CUIProxy.login = login == null ? new CUILoginDefault() : login;
        CUIProxy.appConfig = appConfig == null ? new CUIAppConfigDefault() : appConfig;
        CUIProxy.fortune = fortune == null ? new CUIFortuneDefault() : fortune;
        // Runs on every init, so a repeated init initializes the database module again with the
        // new context.
        DataBaseModule.init(CUIProxy.context);
        // appConfig has already been resolved above, so getFileProviderAuthority is called on the supplied
        // config or on the default one.
        FileProviderUtil.setAuthority(CUIProxy.appConfig.getFileProviderAuthority());
    }

    /**
     * @param context 上下文
     * @param code    事件代码
     * @param message 附加数据（可为空）
     */
    public static void submitEvent(Context context, int code, String message) {
        // Before init, appFunc is null and the event is dropped silently.
        if (appFunc != null) {
            appFunc.submitEvent(context, code, message);
        }
    }

    public static void reportException(Context context, Exception e) {
        // Same guard as submitEvent: before init, the exception is neither reported nor rethrown.
        if (appFunc != null) {
            appFunc.reportError(context, e);
        }
    }

    public static CUIShare getShare() {
        // Returns null only before init; afterwards it holds the supplied or default share
        // service.
        return share;
    }

    public static CUIRouter getRouter() {
        return router;
    }

    public static CUIAdLoader getAdLoader() {
        return adLoader;
    }

    public static CUITheme getTheme() {
        return theme;
    }

    public static CUILogin getLogin() {
        return login;
    }

    public static ICuiCoustoModule getCustoModule() {
        return custoModule;
    }

    public static CUIAppFunc getAppFunc() {
        return appFunc;
    }

    public static Context getContext() {
        return context;
    }

    public static CUIAppConfig getAppConfig() {
        return appConfig;
    }

    public static CUIFortune getFortune() {
        return fortune;
    }
}
