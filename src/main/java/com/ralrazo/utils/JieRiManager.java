/*
 * Holds the festival display settings read from ConfigHelper and picks a festival name for a date
 * from a list of processors. A static initializer loads the settings when the class loads, and the
 * isPriority getters read those cached fields. hasConfigChanged reloads the settings and reports
 * whether anything differs. getFestivalName asks the processor at the configured single-festival
 * index first, then the others in order. All processors come from a lazily created
 * HltqPriorityImpl strategy.
 */
package com.ralrazo.utils;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.jieri.DefaultProcessor;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.jieripriority.HltqPriorityImpl;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ConfigHelper;

/**
 * 管理节日优先级的功能
 */
public class JieRiManager {
    /**
     * Created on first use from CUIProxy's context; the static initializer fills it before
     * loadConfig runs.
     */
    private static ConfigHelper configHelper = null;

    /**
     * Set true by loadConfig, which the static initializer calls, so after class initialization
     * ensureConfigLoaded does not reload.
     */
    private static boolean configLoaded = false;//是否读取过配置
    /**
     * Index of the processor that getFestivalName tries first; read from key jieriSingle, default
     * 0.
     */
    private static int singleJieriMode = 0;
    private static boolean priorityJieQi = true;
    private static boolean priorityNongLiMain = true;
    private static boolean priorityNongLiNormal = true;
    private static boolean priorityXingLiMain = true;
    private static boolean priorityXingLiNormal = true;
    private static boolean priorityFoLi = false;
    private static boolean priorityDaoLi = false;
    private static boolean priorityWangLuoJieRi = false;

    /**
     * Concatenated flags from buildConfigState as of the last hasConfigChanged call; empty until
     * that first call.
     */
    private static String lastConfigState = "";

    private static JieriPriorityStrategy priorityStrategy;
    private static JieRiProcessor defaultProcessor;

    static {
        configHelper = getConfigHelper();
        loadConfig();
        defaultProcessor = new DefaultProcessor();
    }

    private static ConfigHelper getConfigHelper() {
        if (configHelper == null) {
            configHelper = ConfigHelper.getInstance(CUIProxy.getContext());
        }
        return configHelper;
    }

    /**
     * Overwrites every cached field from the stored keys. Missing keys fall back to the defaults
     * given here, which match the field initializers.
     */
    public static void loadConfig() {
        configLoaded = true;
        
        singleJieriMode = getConfigHelper().getInt("jieriSingle", 0);
        priorityJieQi = getConfigHelper().getBoolean("jieriYouXianJQ", true);
        priorityNongLiMain = getConfigHelper().getBoolean("jieriYouXianNLMain", true);
        priorityNongLiNormal = getConfigHelper().getBoolean("jieriYouXianNLNormal", true);
        priorityXingLiMain = getConfigHelper().getBoolean("jieriYouXianXLMain", true);
        priorityXingLiNormal = getConfigHelper().getBoolean("jieriYouXianXLNormal", true);
        priorityFoLi = getConfigHelper().getBoolean("jieriYouXianFoLi", false);
        priorityDaoLi = getConfigHelper().getBoolean("jieriYouXianDaoLi", false);

        priorityWangLuoJieRi = getConfigHelper().getBoolean("jieriYouXianWangLuoJieRi", false);
    }

    public static boolean hasConfigChanged() {
        // Old values are copied before loadConfig overwrites the fields, so the final comparison
        // can see what the reload changed.
        int oldSingleJieriMode = singleJieriMode;
        boolean oldPriorityJieQi = priorityJieQi;
        boolean oldPriorityNongLiMain = priorityNongLiMain;
        boolean oldPriorityNongLiNormal = priorityNongLiNormal;
        boolean oldPriorityXingLiMain = priorityXingLiMain;
        boolean oldPriorityXingLiNormal = priorityXingLiNormal;
        boolean oldPriorityFoLi = priorityFoLi;
        boolean oldPriorityDaoLi = priorityDaoLi;
        boolean oldPriorityWangLuoJieRi = priorityWangLuoJieRi;

        loadConfig();

        // The snapshot is taken after loadConfig, so it holds the reloaded values. The first call
        // only records it. Later calls return true as soon as it differs from the previous one.
        String currentConfigState = buildConfigState();
        if (TextUtils.isEmpty(lastConfigState)) {
            lastConfigState = currentConfigState;
        } else {
            if (!lastConfigState.equals(currentConfigState)) {
                lastConfigState = currentConfigState;
                return true;
            }
        }

        // Reached when the snapshot string matched or was just recorded. This comparison also
        // covers singleJieriMode, which buildConfigState leaves out, so a change to that setting
        // alone still returns true.
        return !(oldSingleJieriMode == singleJieriMode
                && priorityJieQi == oldPriorityJieQi
                && priorityNongLiMain == oldPriorityNongLiMain
                && oldPriorityNongLiNormal == priorityNongLiNormal
                && priorityXingLiMain == oldPriorityXingLiMain
                && priorityXingLiNormal == oldPriorityXingLiNormal
                && priorityFoLi == oldPriorityFoLi
                && oldPriorityDaoLi == priorityDaoLi
                && priorityWangLuoJieRi == oldPriorityWangLuoJieRi);

    }

    /**
     * Joins the eight priority flags as "true"/"false" text in a fixed order. The defaults give
     * "truetruetruetruetruefalsefalsefalse"; singleJieriMode is not included.
     */
    public static String buildConfigState() {
        return String.valueOf(priorityJieQi)
                + String.valueOf(priorityNongLiMain)
                + String.valueOf(priorityNongLiNormal)
                + String.valueOf(priorityXingLiMain)
                + String.valueOf(priorityXingLiNormal)
                + String.valueOf(priorityFoLi)
                + String.valueOf(priorityDaoLi)
                + String.valueOf(priorityWangLuoJieRi);
    }

    /**
     * Created once, under the class lock, on first use.
     */
    private static JieriPriorityStrategy getPriorityStrategy() {
        if (priorityStrategy == null) {
            synchronized (JieRiManager.class) {
                if (priorityStrategy == null) {
                    priorityStrategy = new HltqPriorityImpl();
                }
            }
        }
        return priorityStrategy;
    }

    public static JieRiProcessor getProcessor(int index) {
        return getPriorityStrategy().getProcessor(index);
    }

    public static int getProcessorCount() {
        return getPriorityStrategy().getCount();
    }

    public static JieRiProcessor getDefaultProcessor() {
        return defaultProcessor;
    }

    /**
     * Tries the processor at singleJieriMode, then every other index in ascending order, and keeps
     * the first non-empty name. Example: mode 2 with four processors tries 2, 0, 1, 3. Returns ""
     * when none matches.
     */
    public static String getFestivalName(DateInfo date) {
        int singleJieriMode = getSingleJieriMode();
        FestivalInfo temp = new FestivalInfo();//无用 ,只是占位用的
        JieRiProcessor processor = getProcessor(singleJieriMode);
        String str = "";
        if (null != processor) {
            str = processor.getFestival(date, temp);
        }

        if (TextUtils.isEmpty(str)) {
            for (int i = 0; i < getProcessorCount(); i++) {
                if (i != singleJieriMode) {
                    str = getProcessor(i).getFestival(date, temp);
                    if (!TextUtils.isEmpty(str)) {
                        break;
                    }
                }
            }
        }

        return TextUtils.isEmpty(str) ? "" : str;
    }

    private static void ensureConfigLoaded() {
        if (!configLoaded) {
            loadConfig();
        }
    }

    public static int getSingleJieriMode() {
        ensureConfigLoaded();
        return singleJieriMode;
    }

    public static boolean isPriorityJieQi() {
        ensureConfigLoaded();
        return priorityJieQi;
    }

    public static boolean isPriorityNongLiMain() {
        ensureConfigLoaded();
        return priorityNongLiMain;
    }

    public static boolean isPriorityNongLiNormal() {
        ensureConfigLoaded();
        return priorityNongLiNormal;
    }

    public static boolean isPriorityXingLiMain() {
        ensureConfigLoaded();
        return priorityXingLiMain;
    }

    public static boolean isPriorityXingLiNormal() {
        ensureConfigLoaded();
        return priorityXingLiNormal;
    }

    public static boolean isPriorityFoLi() {
        ensureConfigLoaded();
        return priorityFoLi;
    }

    public static boolean isPriorityDaoLi() {
        ensureConfigLoaded();
        return priorityDaoLi;
    }

    public static boolean isPriorityWangLuoJieRi() {
        ensureConfigLoaded();
        return priorityWangLuoJieRi;
    }

    /**
     * Supplies processors by index; getCount bounds the indexes that getFestivalName walks.
     */
    public interface JieriPriorityStrategy {
        JieRiProcessor getProcessor(int index);

        int getCount();
    }
}
