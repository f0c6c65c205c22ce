/*
 * Picks the one vendor-specific process that fits this device for a given setting type, opens its
 * settings screen, and stores the setting's outcome in persistent config. getOneKeySetProcessType
 * collects every constant of the requested type. It then narrows that list in place through five
 * filters in a fixed order: manufacturer tag, ROM tag, minimum SDK level, installed package with a
 * resolvable activity, and minimum app version code. Finally it ranks whatever is left. Enum
 * constants are singletons, so mAdaptState and mCfgHelper are shared by every caller that uses the
 * same constant.
 */
package com.ralrazo.UI.Accessibility.common.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrazo.UI.Accessibility.common.AdaptationPackageUtil;
import com.ralrazo.UI.Accessibility.common.OneKeySetManager;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.R;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;

public enum OneKeySetProcessType
{
	/**
	 * The arguments are, in order: guide id, setting type, resource array id, manufacturer tag,
	 * ROM tag, package, activity, minimum app version code, minimum SDK level and trial duration.
	 * A null tag or a version code of 0 places no limit.
	 */
	AutoStartSet_MIUI(102, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MIUI, null, null, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", 0, 19, 30000L),
	
	/////MIUI V5 
	AutoStartSet_MIUI_API16(102, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MIUI_16, null, "MIUI_V5", "com.android.settings", "com.miui.securitycenter.Main", 0, 16, 40000L),
	
	/////魅族  SecurityCenter 2.2
	AutoStartSet_MEIZU_SECURITY_CENTER_22(402, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_22, "MeiZu", null, "com.meizu.safe", "com.meizu.safe.SecurityCenterActivity", 220000, 19, 30000L),
	
	///////魅族 SecurityCenter 3.5
	AutoStartSet_MEIZU_SECURIY_CENTER_35(402, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_35, "MeiZu", null, "com.meizu.safe", "com.meizu.safe.SecurityMainActivity", 350000, 19, 30000L),
	
	//vivo
	AutoStartSet_VIVO(502, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_VIVO, null, null, "com.iqoo.secure", null, 0, 19, 30000L),
	
	AutoStartSet_LETV(0, OneKeySetType.AutoStartSet, R.array.OneKeySet_AutoStartSet_LETV_Manager100, "LETV", null, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", 0, 21, 30000L),

    /**
     * ProtectAppSet constants compete only with each other, because the candidate list keeps only
     * constants whose mType equals the requested type.
     */
    ProtectAppSet_HUAWEI(303, OneKeySetType.ProtectAppSet, R.array.OneKeySet_ProtectAppSet_HuaWei, "HUAWEI", null, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity", 0, 16, 30000L),
    ProtectAppSet_LEMOBILE(0, OneKeySetType.ProtectAppSet, R.array.OneKeySet_ProtectAppSet_LeMobile, "LETV", null, "com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity", 0, 21, 30000L),

	;
	
    /**
     * The config key is this prefix plus the setting type's mId, so every process of one type
     * shares one stored state. For example, every AutoStartSet process reads and writes
     * OneKeySet_State_1.
     */
    private static final String KEY_HEAD = "OneKeySet_State_";

    public int mGuideId = 0;
    public OneKeySetType mType;
    public int mResourceId;
    public String mModel;
    public String mSystemVersion;
    /**
     * This is the minimum version code of mPackageName. A value of 0 accepts any version, and
     * getConditionNumber does not count it.
     */
    public int mVersionCode;
    /**
     * This is the minimum Build.VERSION.SDK_INT that the process needs;
     * getAdaptAndroidVersionProcess drops the process on lower levels.
     */
    public int mAndroidVersion;
	// 需要启动的包名及Activity名称,
	private String mPackageName;
	private String mStartActivityName;
    public long mTotalTime;
    private long mStartTime = 0;
    /**
     * This is the cached outcome. A value of 0 means it has not been loaded, and setState writes
     * only 3 and 4 to config.
     */
    private int mAdaptState = 0;
    private ConfigHelper mCfgHelper = null;

    OneKeySetProcessType(int guideId, OneKeySetType type, int resourceId, String model, String systemVersion, String packageName, String startActivity, int minVersionCode, int minAndroidVersion, long trialDuration)
    {
        // A null type leaves every field at its default, so such a constant never equals a
        // requested type and is never selected.
        if (type == null)
        {
            return;
        }
        
        mGuideId = guideId;
        mType = type;
        mResourceId = resourceId;
        mModel = model;
        mSystemVersion = systemVersion;
        mVersionCode = minVersionCode;
        mAndroidVersion = minAndroidVersion;
        // A blank package name falls back to the type's mPackageName. That is null for every shown
        // type, so the process then names no package and is launched by no intent.
        if (packageName == null || packageName.trim().equals(""))
        {
            mPackageName = mType.mPackageName;
        }
        else
        {
            mPackageName = packageName;
        }
        
        mStartActivityName = startActivity;
        mTotalTime = trialDuration;
    }
    
    /**
     * This returns null for a null or None type, for a type with no constants, and when the
     * filters remove every candidate.
     */
    public static OneKeySetProcessType getOneKeySetProcessType(Context context, OneKeySetType type)
    {
        OneKeySetProcessType adaptProcess = null;
        if (type == null || type == OneKeySetType.None)
        {
            return adaptProcess;
        }
        
        ArrayList<OneKeySetProcessType> processList = getOneKeySetProcessTypeList(type);
        if (processList == null || processList.size() == 0)
        {
            return adaptProcess;
        }
        // Each filter removes entries from processList in place, so every later filter sees only
        // the survivors of the earlier ones.
        getAdaptPhoneTypeProcess(processList); // 自动匹配手机类型
        getAdaptSystemVersionProcess(context, processList); // 自动匹配系统类型
        getAdaptAndroidVersionProcess(processList); // 自动匹配系统版本
        getAdaptPackageName(context, processList);
        getAdaptVersionCodeProcess(context, processList);
        adaptProcess = getAdaptProcess(processList);
        return adaptProcess;
    }
    
    /**
     * The first entry starts as the best. A later entry replaces it if it has a higher minimum
     * version code, else a higher minimum SDK level, else more conditions. Each test is checked on
     * its own. For example, a best of version 350000 and SDK 19 loses to a candidate with version
     * 0 and SDK 21. On a full tie the earlier entry in declaration order stays.
     */
    private static OneKeySetProcessType getAdaptProcess(ArrayList<OneKeySetProcessType> adaptProcessList)
    {
        if (adaptProcessList == null || adaptProcessList.size() == 0)
        {
            return null;
        }
        
        OneKeySetProcessType adaptProcess = adaptProcessList.get(0);
        for (int i = 1; i < adaptProcessList.size(); i++)
        {
            OneKeySetProcessType tempProcess = adaptProcessList.get(i);
            if (tempProcess == null)
            {
                continue;
            }
            if (adaptProcess == null)
            {
                adaptProcess = tempProcess;
                continue;
            }
            if (tempProcess.mVersionCode > adaptProcess.mVersionCode)
            {
                adaptProcess = tempProcess;
                continue;
            }
            if (tempProcess.mAndroidVersion > adaptProcess.mAndroidVersion)
            {
                adaptProcess = tempProcess;
                continue;
            }
            if (tempProcess.getConditionNumber() > adaptProcess.getConditionNumber())
            {
                adaptProcess = tempProcess;
                continue;
            }
        }
        return adaptProcess;
    }
    
	/**
	 * This builds an explicit intent to the named activity, or the package's launch intent when no
	 * activity is set. It adds NEW_TASK so the activity can start from a non-activity context. It
	 * returns the package name even when nothing was started, and returns null when no package is
	 * named.
	 */
	public String startIntent(Context context)
	{
		String pkgName = this.mPackageName;
		Intent intent = null;
		if (pkgName != null)
		{
			if (mStartActivityName != null)
			{
			    intent = new Intent();
				intent.setClassName(pkgName, mStartActivityName);
			} 
			else
			{
				// 没有指定Activity时直接打开APP
				PackageManager pm = context.getPackageManager();
				// This returns null when the package has no launchable entry, and in that case
				// nothing is started.
				intent = pm.getLaunchIntentForPackage(pkgName);
			}
			
			if (intent != null)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				SystemUtil.startActivitySafely(context, intent);
			}
		}
		
		return pkgName;
	}

    /**
     * 统计限定条件（机型、系统版本、版本号）的个数
     */
    public int getConditionNumber()
    {
        int count = 0;
        if (mModel != null)
        {
            count++;
        }
        if (mSystemVersion != null)
        {
            count++;
        }
        // mAndroidVersion is not counted. For example, a process with a manufacturer tag and a
        // version code of 220000 scores 2.
        if (mVersionCode != 0)
        {
            count++;
        }
        return count;
    }
    
    public boolean isSystemType()
    {
        if (mType != null)
        {
            return mType.isSystemType();
        }
        return false;
    }
    
    public int getState(Context context)
    {
        return getState(context, false);
    }
    
    // 获取当前状态，需要时从配置中重新读取
    public int getState(Context context, boolean forceUpdate)
    {
        // Reloads from config when the state is still 0. It also reloads when the state is 3 or 4
        // and forceUpdate is true. A missing key yields 0.
        boolean isNeedChange = false;
        
        if (mType != null)
        {
            // A non-zero cached value is reused, but a stored 0 is read again on every call.
            isNeedChange = mAdaptState == 0;
            if (forceUpdate && (mAdaptState == 3 || mAdaptState == 4))
            {
                isNeedChange = true;
            }
            if (context != null && isNeedChange)
            {
                // All processes of one type share this key, for example OneKeySet_State_2 for
                // ProtectAppSet.
                String key = KEY_HEAD + mType.mId;
                mCfgHelper = ConfigHelper.getInstance(context);
                mAdaptState = mCfgHelper.getInt(key, 0);
            }
        }
        return mAdaptState;
    }
    
    public void setState(Context context, int adaptState)
    {   
        // The in-memory state always changes, but only 3 and 4 are persisted. Any other value
        // lives only in memory until getState reloads, which it does only while the state is 0.
        mAdaptState = adaptState;
        if (mType == null 
            || !(mAdaptState == 3
                || mAdaptState == 4))
        {
            // 当前状态不能决定适配结果，略过
            return;
        }
        mStartTime = 0;
        String key = KEY_HEAD + mType.mId;
        // With a null context, a state of 3 or 4 stays in memory only.
        if (context != null)
        {
            mCfgHelper = ConfigHelper.getInstance(context);
            mCfgHelper.putInt(key, mAdaptState);
            mCfgHelper.commit();
        }
    }
   
    private static ArrayList<OneKeySetProcessType> getOneKeySetProcessTypeList(OneKeySetType type)
    {
        ArrayList<OneKeySetProcessType> processList = null;
        
        if (type == null || type == OneKeySetType.None)
        {
            return processList;
        }
        
        // values() gives a fresh array, so the list built here belongs to the caller and the
        // filters may remove from it freely. Declaration order is kept, which settles ties in
        // getAdaptProcess.
        OneKeySetProcessType[] allDislocks = OneKeySetProcessType.values();
        processList = new ArrayList<OneKeySetProcessType>();
        for (OneKeySetProcessType process : allDislocks)
        {
            if (process == null)
            {
                continue;
            }
            
            if (process.mType == type)
            {
                processList.add(process);
            }
        }
        
        return processList;
    }

    public int getGuideId()
    {
        return mGuideId;
    }

    /**
     * 获取适合当前手机型号的对应流程
     * @param processList 适配放大流程列表
     */
    private static void getAdaptPhoneTypeProcess(ArrayList<OneKeySetProcessType> processList)
    {
        if (processList == null || processList.size() == 0)
        {
            return;
        }
        // The index advances only when the entry is kept; after a removal, the next entry shifts
        // into slot i. remove(Object) drops the first equal element, which is the one at i because
        // each constant appears once. The other filters loop the same way.
        for (int i = 0; i < processList.size();)
        {
            OneKeySetProcessType process = processList.get(i);
            if (process == null || !isCurrentPhoneType(process.mModel))
            {
                processList.remove(process);
                continue;
            }
            i++;
        }
    }
    
    /**
     * A null tag fits any manufacturer. Otherwise the tag must equal getManufacturerTag() exactly,
     * including case, and a null device tag fails.
     */
    private static boolean isCurrentPhoneType(String tag)
    {
        boolean isOK = true;
        if (tag == null)
        {
            return isOK;
        }
        String defTag = OneKeySetManager.getManufacturerTag();
        isOK = defTag != null && defTag.equals(tag);
        return isOK;
    }
    
    /**
     * 获取适合当前系统版本的对应流程
     * @param context
     * @param processList 适配放大流程列表
     */
    private static void getAdaptSystemVersionProcess(Context context, ArrayList<OneKeySetProcessType> processList)
    {
        if (processList == null || processList.size() == 0)
        {
            return;
        }
        for (int i = 0; i < processList.size();)
        {
            OneKeySetProcessType process = processList.get(i);
            if (process == null || !isCurrentSystemType(context, process.mSystemVersion))
            {
                processList.remove(process);
                continue;
            }
            i++;
        }
    }
    
    /**
     * A null tag fits any ROM. Otherwise the tag must equal getRomTag(context) exactly.
     */
    private static boolean isCurrentSystemType(Context context, String tag)
    {
        boolean isOK = true;
        if (tag == null)
        {
            return isOK;
        }
        String defTag = OneKeySetManager.getRomTag(context);
        isOK = defTag != null && defTag.equals(tag);
        return isOK;
    }
    
    /**
     * 获取适合当前Android系统版本的对应流程
     * @param processList 适配放大流程列表
     */
    private static void getAdaptAndroidVersionProcess(ArrayList<OneKeySetProcessType> processList)
    {
        if (processList == null || processList.size() == 0)
        {
            return;
        }
        for (int i = 0; i < processList.size();)
        {
            OneKeySetProcessType process = processList.get(i);
            if (process == null || !isAndroidVersion(process.mAndroidVersion))
            {
                processList.remove(process);
                continue;
            }
            i++;
        }
    }
    
    /**
     * For example, a minimum of 21 fails on SDK 19 and passes on 21 or higher.
     */
    private static boolean isAndroidVersion(int minSdkVersion)
    {
        boolean isOK = false;
        if (android.os.Build.VERSION.SDK_INT >= minSdkVersion)
        {
            isOK = true;
        }
        return isOK;
    }
    
    /**
     * 过滤掉未安装或无法启动对应Activity的流程
     * 
     * @param context
     *            context
     * @param processList
     *            包名ActivityName列表
     */
    private static void getAdaptPackageName(Context context, ArrayList<OneKeySetProcessType> processList)
    {
        if (processList == null || processList.size() == 0)
        {
            return;
        }
        for (int i = 0; i < processList.size();)
        {
            OneKeySetProcessType perProcess = processList.get(i);
            if (perProcess != null && (perProcess.mPackageName == null || ComfunHelp.isPackageInstalled(context, perProcess.mPackageName)))
            {
                if (perProcess.mStartActivityName != null && !perProcess.mStartActivityName.trim().equals(""))
                {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(perProcess.mPackageName, perProcess.mStartActivityName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!AdaptationPackageUtil.canHandleIntent(context, intent))
                    {
                        processList.remove(perProcess);
                        continue;
                    }
                }

                i++;
            }
            else
            {
                processList.remove(perProcess);
            }

        }
    }

    /**
     * 判断和这个包的VersionCode
     * 
     * @param context
     *            context
     * @param processList
     *            包名VersionCode列表
     */
    private static void getAdaptVersionCodeProcess(Context context, ArrayList<OneKeySetProcessType> processList)
    {
        if (processList == null || processList.size() == 0)
        {
            return;
        }
        for (int i = 0; i < processList.size();)
        {
            OneKeySetProcessType perProcess = processList.get(i);
            if (perProcess == null || !isVersionCodeUsable(context, perProcess.mPackageName, perProcess.mVersionCode))
            {
                processList.remove(perProcess);
                continue;
            }
            i++;
        }
    }
    
    /**
     * A minimum of 0 or less always passes, even when the package is not installed. Otherwise the
     * package must be installed and its version code must be at least the minimum; for example, a
     * minimum of 350000 needs version 350000 or higher.
     */
    private static boolean isVersionCodeUsable(Context context, String packageName, int versionCode)
    {
        if (versionCode <= 0)
        {
            return true;
        }
        boolean isOK = false;
        if (ComfunHelp.isPackageInstalled(context, packageName) && TelephoneUtil.getAppVersionCode(context, packageName) >= versionCode)
        {
            isOK = true;
        }
        return isOK;
    }
}
