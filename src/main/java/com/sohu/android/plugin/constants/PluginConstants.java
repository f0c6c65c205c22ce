/*
 * Collects the shared text keys, intent action names, file and directory names, property keys and
 * integer codes that other classes of the plugin framework refer to by name. Each String and int
 * here is a compile-time constant, so Java copies its value into every class that reads it, and
 * after a change those classes must be recompiled or they keep the old value. Nothing here holds
 * state or runs code.
 */
package com.sohu.android.plugin.constants;

public class PluginConstants {

    /**
     * Keys are matched as exact text, so renaming one breaks any reader or writer still using the
     * old string.
     */
    public static final String PLUGIN_INTENT_NAME = "pluginIntent";
    public static final String PLUGIN_NAME = "pluginName";
    public static final String PLUGIN_TASK_AFFINITY = "pluginTaskAffinity";

    /**
     * An IntentFilter matches an action only by exact string equality, so sender and receiver must
     * use these values unchanged.
     */
    public static final String ACTION_DOWNLOAD_START = "com.sohu.plugin.action.DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.sohu.plugin.action.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.sohu.plugin.action.DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_FAILED = "com.sohu.plugin.action.DOWNLOAD_FAILED";
    public static final String ACTION_DOWNLOAD_CLICK = "com.sohu.plugin.action.DOWNLOAD_CLICK";
    public static final String ACTION_DOWNLOAD_MOBILE = "com.sohu.plugin.action.DOWNLOAD_MOBILE";
    public static final String ACTION_CORE_SERVICE = "com.sohu.plugin.action.CORE_SERVICE";

    public static final String BINDE_SERVICE_FROM_PLUGIN = "steamer_extra_bind_service_from_plugin";


    /**
     * Names that start with a dot are hidden from default listings on Unix-like file systems such
     * as Android's.
     */
    public static final String DEFAULT_WORKING_PATH = ".SohuPushSDK";
    public static final String DEFAULT_PLUGIN = "com.sohu.newsclient.lite.channel";

    public static final String DEPLOY_NEW_PATH = "steamer";
    @Deprecated
    public static final String DEPLOY_PATH = ".SohuPluginDeploy";
    public static final String CACHE_PATH = ".SohuPluginCache";

    public static final String DEPLOY_JAR = "deploy_plugin.jar";
    public static final String DEPLOY_DEX = "deploy_plugin.dex";
    public static final String DEPLOY_CONF = "deploy_plugin.properties";
    /**
     * java.util.Properties lookups are case-sensitive, so the odd casing of minSTeamerVersion has
     * to be kept exactly as written.
     */
    public static final String DEPLOY_KEY_CLASS = "deploy.plugin.class";
    public static final String DEPLOY_KEY_VERSION = "deploy.plugin.version";
    public static final String DEPLOY_KEY_SPLIT = "deploy.plugin.split";
    public static final String DEPLOY_KEY_PATCH = "deploy.plugin.patch";
    public static final String DEPLOY_KEY_HOSTVER = "deploy.plugin.hostVer";
    public static final String DEPLOY_KEY_BUILDUID = "deploy.plugin.buildUid";
    public static final String DEPLOY_KEY_BUILDTIME = "deploy.plugin.buildTime";
    public static final String DEPLOY_KEY_IS_LIBRARY = "deploy.plugin.library";
    public static final String DEPLOY_KEY_DEPENDS = "deploy.plugin.depends";
    public static final String DEPLOY_KEY_MIN_STEAMER_VERSION = "deploy.plugin.minSTeamerVersion";

    public static final String SOFUFIX_HACK_JAR = "sohu_spec.jar";
    public static final String SOFUFIX_HACK = "sohu_spec.png";
    public static final String SOFUFIX_OPT_DIR = "sohufix_opt";
    /**
     * The suffix starts with a dot, so appending it directly to a name such as "abc" gives
     * "abc.fix.patch".
     */
    public static final String SOFUFIX_PLUGIN_NAME_SUFFIX = ".fix.patch";

    public static final String DEPLOY_OK = "deploy_plugin.ok";
    public static final String UNINSTALL_OK = "uninstall_plugin.ok";
    public static final String PLUGIN_JAR = "deploy_plugin.jet";

    public static final String AESKey = "AES_KEY_16_BYTES";


    public static final String UPGRADE_JAR = "upgrade_plugin.jar";
    public static final String UPGRADE_OK = "upgrade_plugin.ok";

    /**
     * The three log types are the distinct values 1, 2 and 3, so checks with == rely on them
     * staying different.
     */
    public static final int LOGTYPE_BehaviorLog = 1;
    public static final int LOGTYPE_ADLog = 2;
    public static final int LOGTYPE_TJLog = 3;


    /**
     * Both constants hold the same text, so a comparison against either one matches the same
     * value.
     */
    public static final String PLUGIN_ACTIVITY_TRANSPARENT = "TRANSPARENT";
    public static final String MATE_ACTIVITY_TRANSPARENT = "TRANSPARENT";


    public static final String ASSET_PLUGIN_PATH = "SHPlugins";


    /**
     * Equals the last segment of DEPLOY_KEY_MIN_STEAMER_VERSION, including its casing.
     */
    public static final String MATE_MIN_STEAMER_VERSION = "minSTeamerVersion";
    /**
     * Upgrade states run from 1 to 11 with no gaps and no zero, so an int left at its default of 0
     * matches none of them.
     */
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_CHECKING = 1;
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_DOWNLOADING = 2;
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_CHECK_ERROR = 3;
    public static final int PLUGIN_UPGRADED_STATE_UPGRADING = 4;
    public static final int PLUGIN_UPGRADED_STATE_DOWNLOADED_FAILURE = 5;
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_SUCCESS = 6;
    public static final int PLUGIN_UPGRADED_STATE_UPGRAD_FAILURE = 7;
    public static final int PLUGIN_UPGRADED_STATE_NO_UPGRAD_INFO = 8;
    public static final int PLUGIN_UPGRADED_STATE_INSTALL_ERROR = 9;
    public static final int PLUGIN_UPGRADED_STATE_OUT_OF_SPACE = 10;
    public static final int PLUGIN_UPGRADED_STATE_CHANGE_2_MOBILE = 11;


    /**
     * Sub-action codes also start at 1, leaving 0 free to mean that no sub-action was set.
     */
    public static final int SUB_ACTION_CHECKUPDATE = 1;
    public static final int SUB_ACTION_DOWNLOAD = 2;

    public static final String EXTRA_SUB_ACTION = "subAction";
    public static final String EXTRA_PLUGINS = "plugins";
    public static final String EXTRA_CHECKNOW = "extra.CHECKNOW";

}
