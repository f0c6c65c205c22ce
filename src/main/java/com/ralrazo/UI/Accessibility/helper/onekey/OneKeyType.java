/*
 * Lists the kinds of setting the one-key flow handles, each with a code, an enabled flag, a key,
 * display texts and an optional default package. findSetting asks OneKeySet for the best entry of
 * that kind on this device.
 */
package com.ralrazo.UI.Accessibility.helper.onekey;

import android.content.Context;

public enum OneKeyType {
    AutoStartSet(1, 1, "AutoStartSet",
            "防止锁屏重启失效",
            "自启动权限", "请添加「示例应用到开机自启动」", null),

    ProtectAppSet(2, 1, "ProtectAppSet",
            "防止锁屏被意外关闭",
            "受保护应用名单",
            "请设置「受保护应用白名单」", null),


    /**
     * None has code 0 and is disabled; callers skip it before looking up entries.
     */
    None(0, 0, null,
            null, null, null, null);

    public String key;
    public String title;
    public String label;
    public String hint;
    public String defaultPackage;

    public int enabled = 0; //if the type to show

    public int code;

    OneKeyType(int code, int enabled, String key, String title, String label, String hint, String defaultPackage) {
        this.key = key;
        this.title = title;
        this.label = label;
        this.hint = hint;
        this.defaultPackage = defaultPackage;
        this.enabled = enabled;
        this.code = code;
    }

    public boolean isEnabled() {
        // Only the value 1 counts as enabled.
        return enabled == 1;
    }

    public OneKeySet findSetting(Context context) {
        return OneKeySet.selectFor(context, this);
    }
}
