/*
 * Lists the settings a user can be guided through, each with an id used in stored state keys, a
 * category id, display texts and an optional package. None is the empty entry that lookups reject.
 * Process selection is delegated to OneKeySetProcessType.
 */
package com.ralrazo.UI.Accessibility.common.action;

import android.content.Context;

public enum OneKeySetType
{	
	AutoStartSet(1, 1, "AutoStartSet", "防止锁屏重启失效", "自启动权限", "请添加「示例锁屏到开机自启动」", null), 
	ProtectAppSet(2, 1, "ProtectAppSet", "防止锁屏被意外关闭", "受保护应用名单", "请设置「受保护应用白名单」", null), 
	None(0, 0, null, null, null, null, null);
	
	public int mId;
	public int mTypeId;
	public String mType;
	public String mTitle;
	public String mCheckDesc;
	public String mDesc;
	public String mPackageName;

	OneKeySetType(int id, int typeId,
	        String issueType,
	        String title, 
	        String checkDesc,
	        String desc,
	        String packageName)
	{
		mType = issueType;
		mTitle = title;
		mCheckDesc = checkDesc;
		mDesc = desc;
		mPackageName = packageName;
		mTypeId = typeId;
		mId = id;
	}
	
    public boolean isSystemType()
    {
        // Both real types use category 1; None uses 0.
        return mTypeId == 1;
    }
    
    public OneKeySetProcessType getOneKeySetProcessType(Context context)
    {
        return OneKeySetProcessType.getOneKeySetProcessType(context, this);
    }
	
}
