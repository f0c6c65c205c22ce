/*
 * Catalogues, per OneKeyType, the settings screens that can be opened on particular devices, and
 * chooses one for the running device. selectFor collects the entries of a type and narrows them in
 * place by manufacturer tag, ROM tag, SDK level, installed and resolvable component, and package
 * version code. pickBest then keeps a single survivor, and launch starts that screen. Each
 * constant also holds mutable progress state, which setState persists for states 3 and 4.
 */
package com.ralrazo.UI.Accessibility.helper.onekey;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrazo.UI.Accessibility.helper.ActivityResolver;
import com.ralrazo.UI.Accessibility.helper.IntentUtils;
import com.ralrazo.UI.Accessibility.helper.RomUtils;
import com.ralrazo.UI.R;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;

/**
 * 需要兼容的设置
 */
public enum OneKeySet {

    /**
     * Arguments in order: groupId, type, item array resource, required manufacturer tag and ROM
     * tag (null means any), package and activity class (a null class means the package's launch
     * intent), minimum version code of that package (0 means no check), minimum SDK level, and
     * timeout, here 30 * 1000 = 30000.
     */
    AutoStartSet_MIUI(102, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MIUI,
            null, null,
            "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity",
            0, 19, 30 * 1000l),

    AutoStartSet_MIUI_API16(102, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MIUI_16,
            null, "MIUI_V5",
            "com.android.settings", "com.miui.securitycenter.Main",
            0, 16, 40 * 1000l),

    /**
     * 2200_00 is 220000. The package must report at least this version code for the entry to
     * survive filterByVersion, and among survivors a higher value wins in pickBest.
     */
    AutoStartSet_MEIZU_SECURITY_CENTER_22(402, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_22,
            "MeiZu", null,
            "com.meizu.safe", "com.meizu.safe.SecurityCenterActivity",
            2200_00, 19, 30 * 1000l),

    AutoStartSet_MEIZU_SECURIY_CENTER_35(402, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_35,
            "MeiZu", null,
            "com.meizu.safe", "com.meizu.safe.SecurityMainActivity",
            3500_00, 19, 30 * 1000l),

    AutoStartSet_VIVO(502, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_VIVO,
            null, null,
            "com.iqoo.secure", null,
            0, 19, 30 * 1000l),

    AutoStartSet_LETV(0, OneKeyType.AutoStartSet, R.array.OneKeySet_AutoStartSet_LETV_Manager100,
            "LETV", null,
            "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity",
            0, 21, 30 * 1000l),

    ProtectAppSet_HUAWEI(303, OneKeyType.ProtectAppSet, R.array.OneKeySet_ProtectAppSet_HuaWei,
            "HUAWEI", null,
            "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity",
            0, 16, 30 * 1000l),

    ProtectAppSet_LEMOBILE(0, OneKeyType.ProtectAppSet, R.array.OneKeySet_ProtectAppSet_LeMobile,
            "LETV", null,
            "com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity",
            0, 21, 30 * 1000l);


    public int groupId = 0;

    public OneKeyType type;
    public int itemsRes = 0;
    public String manufacturer;
    public String romVersion;
    public int minVersion;
    public int minSdk;
    public long timeout;

    /**
     * Enum constants are single instances, so these fields are shared by every user of the
     * constant in the process.
     */
    private long stateTime = 0;
    private int state = 0;
    private ConfigHelper prefs = null;

    private String packageName;
    private String className;

    /**
     * A blank package falls back to the type's defaultPackage. With a null type nothing is
     * assigned and the fields keep their defaults.
     */
    OneKeySet(int groupId, OneKeyType type, int itemsRes, String manufacturer, String romVersion, String packageName, String className, int minVersion, int minSdk, long timeout) {
        if (type != null) {
            this.groupId = groupId;
            this.type = type;
            this.itemsRes = itemsRes;
            this.manufacturer = manufacturer;
            this.romVersion = romVersion;
            this.minVersion = minVersion;
            this.minSdk = minSdk;
            if (packageName != null && !packageName.trim().equals("")) {
                this.packageName = packageName;
            } else {
                this.packageName = this.type.defaultPackage;
            }
            this.className = className;
            this.timeout = timeout;
        }
    }

    /**
     * Returns null for None, for a type with no entries, or when every entry is filtered out.
     */
    public static OneKeySet selectFor(Context context, OneKeyType type) {
        if (type == null || type == OneKeyType.None) {
            return null;
        }

        ArrayList<OneKeySet> entries = entriesOf(type);
        if (entries == null || entries.size() == 0) {
            return null;
        }
        //filter
        filterByManufacturer(entries);
        // Each filter removes entries in place, so later filters and pickBest see only the
        // survivors. The tests are independent, so the order changes only which lookups run, not
        // the final set.
        filterByRom(context, entries);
        filterBySdk(entries);
        filterByInstalled(context, entries);
        filterByVersion(context, entries);

        return pickBest(entries);
    }

    /**
     * Starts from the first survivor. A later entry replaces it if its minVersion is larger,
     * otherwise if its minSdk is larger, otherwise if its fieldCount is larger; each test alone is
     * enough, and full ties keep the earlier entry. Example: AutoStartSet_MIUI (0, 19, count 0)
     * then AutoStartSet_MIUI_API16 (0, 16, count 1): the versions tie and 16 is not above 19, but
     * 1 > 0, so the API16 entry is chosen.
     */
    private static OneKeySet pickBest(ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        OneKeySet curr;
        OneKeySet target = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            curr = list.get(i);
            if (curr == null) {
                continue;
            }

            if (target == null) {
                target = curr;
                continue;
            }

            if (curr.minVersion > target.minVersion) {
                target = curr;
                continue;
            }

            if (curr.minSdk > target.minSdk) {
                target = curr;
                continue;
            }

            if (curr.fieldCount() > target.fieldCount()) {
                target = curr;
                continue;
            }
        }
        return target;
    }

    /**
     * Returns the package name whenever one is set, even if no intent could be built and nothing
     * was started; returns null only when there is no package.
     */
    public String launch(Context context) {
        switch (this) {

            default:
                break;
        }


        String result0 = null;
        if (packageName != null) {
            result0 = packageName;
            Intent intent;
            if (className != null) {
                intent = new Intent();
                intent.setClassName(packageName, className);
            } else {
                // The package's launch intent may be null, in which case nothing is started.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startIntent(context, intent);
            }
        }
        return result0;
    }

    /**
     * Counts how many of manufacturer, romVersion and a non-zero minVersion are set, from 0 to 3.
     * The two security-center entries score 2, while AutoStartSet_MIUI scores 0.
     */
    public int fieldCount() {
        int n = 0;

        if (this.manufacturer != null) {
            n++;
        }

        if (this.romVersion != null) {
            n++;
        }

        if (this.minVersion != 0) {
            n++;
        }

        return n;
    }

    public boolean isTypeEnabled() {
        return type != null ? type.isEnabled() : false;
    }

    /**
     * Every state is kept in memory, but only states 3 and 4 clear stateTime and are written to
     * ConfigHelper. The key is built from the type code, for example OneKeySet_State_1 for
     * AutoStartSet, and a null context skips the write.
     */
    public void setState(Context context, int state) {
        this.state = state;
        if (type != null && (this.state == 3 || this.state == 4)) {
            this.stateTime = 0;
            String key = "OneKeySet_State_" + type.code;
            if (context != null) {
                this.prefs = ConfigHelper.getInstance(context);
                this.prefs.putInt(key, this.state);
                this.prefs.commit();
            }
        }
    }

    private static ArrayList<OneKeySet> entriesOf(OneKeyType type) {
        if (type == null || type == OneKeyType.None) {
            return null;
        }

        ArrayList<OneKeySet> list = new ArrayList<OneKeySet>();
        for (OneKeySet t : OneKeySet.values()) {
            if (t != null && t.type == type) {
                list.add(t);
            }
        }
        return list;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Removal is by object, and the index advances only for kept entries, so the entry that slides
     * into the current slot is checked next; the other filters use the same pattern.
     */
    private static void filterByManufacturer(ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int i = 0;
        while (i < list.size()) {
            OneKeySet e = list.get(i);
            if (e == null || !matchesManufacturer(e.manufacturer)) {
                list.remove(e);
            } else {
                i++;
            }
        }
    }

    private static boolean matchesManufacturer(String manufacturer) {
        // A null manufacturer matches any device; otherwise the tag from RomUtils must equal it
        // exactly, case included.
        if (manufacturer != null) {
            String m = RomUtils.getManufacturerTag();
            if (m == null || !m.equals(manufacturer)) {
                return false;
            }
        }
        return true;
    }

    private static void filterByRom(Context context, ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int i = 0;
        while (i < list.size()) {
            OneKeySet e = list.get(i);
            if (e == null || !matchesRom(context, e.romVersion)) {
                list.remove(e);
            } else {
                i++;
            }
        }
    }

    private static boolean matchesRom(Context context, String romVersion) {
        // Same rule for the ROM tag, which comes from RomUtils.getRomType.
        if (romVersion != null) {
            String m = RomUtils.getRomType(context);
            if (m == null || !m.equals(romVersion)) {
                return false;
            }
        }
        return true;
    }

    private static void filterBySdk(ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int i = 0;
        while (i < list.size()) {
            OneKeySet e = list.get(i);
            if (e == null || !sdkAtLeast(e.minSdk)) {
                list.remove(e);
            } else {
                i++;
            }
        }
    }

    private static boolean sdkAtLeast(int minSdk) {
        // Example: entries with minSdk 21 are dropped on API 19.
        if (Build.VERSION.SDK_INT < minSdk) {
            return false;
        }
        return true;
    }

    private static void filterByInstalled(Context context, ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int i = 0;
        while (i < list.size()) {
            OneKeySet e = list.get(i);
            // A null package passes the installed check.
            if (e == null || (e.packageName != null && !CalendarUtils.isPackageInstalled(context, e.packageName))) {
                list.remove(e);
                continue;
            }
            // the configured activity must be resolvable
            if (e.className != null && !e.className.trim().equals("")) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(e.packageName, e.className);
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveComponent leaves slot 0 null when nothing matches the explicit component,
                // so a class absent from the installed package drops the entry.
                if (ActivityResolver.resolveComponent(context, intent)[0] == null) {
                    list.remove(e);
                    continue;
                }
            }
            i++;
        }
    }

    private static boolean matchesVersion(Context context, String packageName, int minVersion) {
        // A minVersion of 0 or below skips the check. Otherwise the package must be installed with
        // a version code of at least minVersion, for example 350000 for
        // AutoStartSet_MEIZU_SECURIY_CENTER_35.
        if (minVersion > 0) {
            if (!CalendarUtils.isPackageInstalled(context, packageName) ||
                    AppVersionUtil.getVersionCode(context, packageName) < minVersion) {
                return false;
            }
        }
        return true;
    }

    private static void filterByVersion(Context context, ArrayList<OneKeySet> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int i = 0;
        while (i < list.size()) {
            OneKeySet e = list.get(i);
            if (e == null || !matchesVersion(context, e.packageName, e.minVersion)) {
                list.remove(e);
            } else {
                i++;
            }
        }
    }

}
