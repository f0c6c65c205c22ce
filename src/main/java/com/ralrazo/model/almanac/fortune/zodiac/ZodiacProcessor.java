/*
 * Maps a zodiac index from 0 to 11 to the name sent in requests, an icon drawable and a label
 * string, and stores the chosen index in SettingsStore under a single key. The getters fall back
 * to index 0 for any index out of range, while setTargetIndex refuses such an index and keeps the
 * old value.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import android.content.Context;
import android.util.Log;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.UI.R;

public class ZodiacProcessor {

    private static final String ZODIAC_TAG_SHU = "shu";
    private static final String ZODIAC_TAG_NIU = "niu";
    private static final String ZODIAC_TAG_HU = "hu";
    private static final String ZODIAC_TAG_TU = "tu";
    private static final String ZODIAC_TAG_LONG = "long";
    private static final String ZODIAC_TAG_SHE = "she";
    private static final String ZODIAC_TAG_MA = "ma";
    private static final String ZODIAC_TAG_YANG = "yang";
    private static final String ZODIAC_TAG_HOU = "hou";
    private static final String ZODIAC_TAG_JI = "ji";
    private static final String ZODIAC_TAG_GOU = "gou";
    private static final String ZODIAC_TAG_ZHU = "zhu";

    /**
     * Parallel to zodiacIcons and zodiacLabels: position i in each array refers to the same sign,
     * so all three must keep the same order and length.
     */
    public static final String[] zodiacNames = new String[]{ZODIAC_TAG_SHU, ZODIAC_TAG_NIU, ZODIAC_TAG_HU, ZODIAC_TAG_TU, ZODIAC_TAG_LONG, ZODIAC_TAG_SHE
            , ZODIAC_TAG_MA, ZODIAC_TAG_YANG, ZODIAC_TAG_HOU, ZODIAC_TAG_JI, ZODIAC_TAG_GOU, ZODIAC_TAG_ZHU};

    public static final int[] zodiacIcons = {
            R.drawable.zodiac_1,
            R.drawable.zodiac_2,
            R.drawable.zodiac_3,
            R.drawable.zodiac_4,
            R.drawable.zodiac_5,
            R.drawable.zodiac_6,
            R.drawable.zodiac_7,
            R.drawable.zodiac_8,
            R.drawable.zodiac_9,
            R.drawable.zodiac_10,
            R.drawable.zodiac_11,
            R.drawable.zodiac_12
    };

    public static final int[] zodiacLabels = {
            R.string.zodiac_1,
            R.string.zodiac_2,
            R.string.zodiac_3,
            R.string.zodiac_4,
            R.string.zodiac_5,
            R.string.zodiac_6,
            R.string.zodiac_7,
            R.string.zodiac_8,
            R.string.zodiac_9,
            R.string.zodiac_10,
            R.string.zodiac_11,
            R.string.zodiac_12
    };

    public static String getZodiacName(int zodiacIndex) {
        // Out of range falls back to the first entry, for example -1 or 12 both return "shu".
        return zodiacIndex >= 0 && zodiacIndex < zodiacNames.length ? zodiacNames[zodiacIndex] : zodiacNames[0];
    }

    public static int getTargetIndex() {
        // Returns 0 when nothing has been stored, which is the same index the getters fall back
        // to.
        return SettingsStore.getIntPref("KEY_SHENGXIAO_TARGET_INDEX", 0);
    }

    public static void setTargetIndex(int zodiacIndex) {
        // The bound 12 matches the length of the three arrays; an invalid index is logged and the
        // previous preference is left unchanged.
        if (zodiacIndex >= 0 && zodiacIndex < 12) {
            SettingsStore.putIntPref("KEY_SHENGXIAO_TARGET_INDEX", zodiacIndex);
        } else {
            Log.e("QZS", "setZodiacTargetIndex error: " + zodiacIndex);
        }
    }

    public static int getZodiacIcon(int zodiacIndex) {
        return zodiacIndex >= 0 && zodiacIndex < zodiacIcons.length ? zodiacIcons[zodiacIndex] : zodiacIcons[0];
    }

    public static int getZodiacLabelRes(int zodiacIndex) {
        return zodiacIndex >= 0 && zodiacIndex < zodiacLabels.length ? zodiacLabels[zodiacIndex] : zodiacLabels[0];
    }

    /**
     * Resolves the label resource through the given context, so the text follows that context's
     * locale.
     */
    public static String getZodiacLabel(Context context, int zodiacIndex) {
        return context.getString(getZodiacLabelRes(zodiacIndex));
    }

}
