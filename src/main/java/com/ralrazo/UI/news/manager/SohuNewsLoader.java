/*
 * Loads and initialises a channel plugin through the plugin manager and submits analytics events
 * about each attempt. A single instance is built in a holder class and records whether a load has
 * started. load checks the enabled flag and permissions, then asks the manager to init or download
 * the plugin. Its callback tags plugin versions, handles the first success or a failure, and
 * finally tells the caller's listener the outcome.
 */
package com.ralrazo.UI.news.manager;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.FileHelp;
import com.nd.rj.common.util.ComfunHelp;
import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.io.File;
import java.util.List;

public class SohuNewsLoader {
    /**
     * Holder whose static initialiser builds the single instance the first time getInstance
     * touches it.
     */
    private static class InstanceHolder {
        private static SohuNewsLoader instance;

        static {
            InstanceHolder.instance=new SohuNewsLoader();
        }

        private InstanceHolder()
        {

        }
    }
    private SohuNewsLoader()
    {
        loadStarted =false;
    }
    public static SohuNewsLoader getInstance()
    {
        return InstanceHolder.instance;
    }
    /**
     * Set only in load, after every gate passes; it is never reset, so it stays true even if
     * initialisation later fails.
     */
    private boolean loadStarted;
    public boolean getLoadStarted()
    {
        return loadStarted;
    }
    /**
     * Only reads the channel plugin's state and does not call init, unlike cleanInvalidPlugins.
     */
    static public boolean isChannelPluginInited(Context context)
    {
        return SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel").isInited();
    }
    static public void cleanInvalidPlugins(final Context context)
    {
        // Runs on a background thread because it initialises every registered plugin and may
        // delete files.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                for(String pluginName : SHPluginMananger.sharedInstance(context).getAllPlugins())
                {
                    try{
                        SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
                        // Each plugin is initialised first so isInited reflects this attempt; any
                        // still not inited has its deploy directory and plugin file deleted and is
                        // unregistered.
                        loader.init();
                        if(!loader.isInited()){
                            PluginInfo pluginInfo = loader.getPluginInfo();
                            // Without plugin info there are no paths to delete, so such a plugin
                            // stays registered.
                            if(pluginInfo != null){
                                FileHelp.deleteFile(pluginInfo.deployDir);
                                FileHelp.deleteFile(pluginInfo.pluginFile);
                                SHPluginMananger.sharedInstance(context).removePlugin(pluginInfo.pluginName);
                            }
                        }
                    }catch (StackOverflowError error)
                    {
                        // A StackOverflowError during init unregisters the plugin without deleting
                        // its files; any other Throwable leaves run and ends the loop.
                        Log.e("sohu","",error);
                        SHPluginMananger.sharedInstance(context).removePlugin(pluginName);
                    }
                }
            }
        });
    }
    public void load(final Context context,final  OnLoaderFinish finishListener)
    {
        // Without the enabled flag or storage write permission nothing happens: loadStarted stays
        // false and the listener is never called.
        if(!SohuInformationManager.isSohuEnabled(context)||!PermissionProcessor.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            return;
        }
        // The phone-state permission is required only below API 29; the empty branch means carry
        // on.
        if(PermissionProcessor.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
                ||ComfunHelp.isApiAtLeast29())
        {

        }
        else
        {
            return ;
        }
        // Marked before the asynchronous init, so the flag is already true while the plugin is
        // still loading.
        loadStarted=true ;
        UrlExposureTool.exposeUrl("http://short-url.example/ZvyA7v");
        Analytics.submitEvent(context, 470110, TelephoneUtil.getNetworkType(context) == 0 ? "wifi" : "gprs" + SystemVal.macAddress);
        // Init or download completes asynchronously, and everything after this point runs in the
        // callback.
        SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel").initOrDownloadPluginFromServer(false,
                new SHPluginLoader.OnPluginInitCallback() {
                    @Override
                    public void onPluginInited(SHPluginLoader pluginLoader, boolean initWithoutError) {
                        try{
                            // Version tagging is best effort: any Throwable is printed, and the
                            // init result is still handled.
                            for(String pluginName : SHPluginMananger.sharedInstance(context).getAllPlugins())
                            {
                                SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
                                if(loader.getPluginInfo()!=null)
                                {
                                    CrabSDK.setUsersCustomKV(pluginName,""+loader.getCurrentVersion());
                                }
                            }
                        }catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                        if(initWithoutError)
                        {
                            pluginLoader.getApplication();

                            ConfigHelper configHelper=ConfigHelper.getInstance(context);
                            // The stored flag limits the first-load event and the cache report to
                            // the first success while the flag is unset.
                            if(configHelper.getBoolean("loaded_sohu_sdk",false)==false)
                            {
                                UrlExposureTool.exposeUrl("http://short-url.example/neYZzm");
                                configHelper.putBoolean("loaded_sohu_sdk",true);
                                Analytics.submitEvent(context, 470111, SystemVal.macAddress);
                                reportPluginCache(context);
                            }
                        }
                        else
                        {
                            // On failure, plugins that still fail to initialise are purged in the
                            // background before the failure event is sent.
                            cleanInvalidPlugins(context);
                            Analytics.submitEvent(context, 470112, SystemVal.macAddress);
                        }
                        // Called after either branch with the same success flag.
                        if(finishListener!=null)
                        {
                            finishListener.onFinish(initWithoutError);
                        }
                    }
                });
    }
    private static void reportPluginCache(Context context)
    {

        // Cache directory under the app's root directory; if it is absent, nothing is stored or
        // reported.
        File pluginCacheRoot=new File(FileHelp.getRootDir(),".SohuPluginCache");
        if(pluginCacheRoot.exists())
        {
            ConfigHelper configHelper= ConfigHelper.getInstance(context);
            // The directory's modification time is stored before listing, so it is saved even when
            // the directory holds no files.
            configHelper.putLong("last_commit_time",pluginCacheRoot.lastModified());
            List<File> files= FileHelp.listFiles(pluginCacheRoot,true);
            if(files==null||files.size()==0)
            {
                return;
            }
            // Sends one event per file, labelled with its name and a digest of its bytes; a read
            // failure is logged and skips only that file.
            for(File file :files)
            {
                if(file.exists())
                {
                    try{
                        byte[] bytes=FileHelp.readBytes(file);
                        Analytics.submitEvent(context,470107,file.getName()+"_"+ FileHelp.getDigest(bytes));
                    }
                    catch(Exception e)
                    {
                        Log.e("e",e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Receives whether the plugin initialised without error.
     */
    public interface OnLoaderFinish{
        public void onFinish(boolean sucess);
    }
}
