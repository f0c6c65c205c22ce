package com.ralrazo.UI.tools;

import android.os.AsyncTask;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivineRecord;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendar;

/**
 * Casts the divination of the screen's record at the moment of the press, by the time of the
 * lunar calendar: the upper trigram is (year branch + lunar month + lunar day) mod 8, the lower
 * one adds the hour branch, and the moving line is that sum mod 6 (a remainder of 0 counts as 8
 * and 6). From the hexagram come the changed one (moving line turned), the nuclear one (lines 2-4
 * under 3-5), the opposite one (every line turned) and the reversed one. The date texts (lunar
 * date, solar term, stems and branches) are the calendar's, the hexagrams' names come from their
 * two trigrams. The readings are not in the project, so those fields stay empty. A failed lunar
 * conversion gives no result.
 */
class DivineAsyncTask extends AsyncTask<Void, Void, DivineInfo> {
    /** The three lines of each trigram from the bottom, by its number 1 to 8 (index 0 unused). */
    private static final int[][] TRIGRAMS = {null, {1, 1, 1}, {1, 1, 0}, {1, 0, 1}, {1, 0, 0},
            {0, 1, 1}, {0, 1, 0}, {0, 0, 1}, {0, 0, 0}};
    /** The hexagrams' names by upper (row) and lower (column) trigram, both in the order above. */
    private static final String[][] NAMES = {
            {"乾为天", "天泽履", "天火同人", "天雷无妄", "天风姤", "天水讼", "天山遁", "天地否"},
            {"泽天夬", "兑为泽", "泽火革", "泽雷随", "泽风大过", "泽水困", "泽山咸", "泽地萃"},
            {"火天大有", "火泽睽", "离为火", "火雷噬嗑", "火风鼎", "火水未济", "火山旅", "火地晋"},
            {"雷天大壮", "雷泽归妹", "雷火丰", "震为雷", "雷风恒", "雷水解", "雷山小过", "雷地豫"},
            {"风天小畜", "风泽中孚", "风火家人", "风雷益", "巽为风", "风水涣", "风山渐", "风地观"},
            {"水天需", "水泽节", "水火既济", "水雷屯", "水风井", "坎为水", "水山蹇", "水地比"},
            {"山天大畜", "山泽损", "山火贲", "山雷颐", "山风蛊", "山水蒙", "艮为山", "山地剥"},
            {"地天泰", "地泽临", "地火明夷", "地雷复", "地风升", "地水师", "地山谦", "坤为地"}};

    private final UIDivineInputAty activity;
    private final String name;
    private final boolean male;
    private final int birthYear;
    /** Set once the result (or its failure) is in. */
    boolean done;
    /** Set when the screen is waiting to show the result as soon as it is in. */
    boolean revealWanted;

    DivineAsyncTask(UIDivineInputAty activity) {
        this.activity = activity;
        DivineRecord record = activity.divineRecord;
        name = record.name;
        male = record.male;
        birthYear = record.birthDate != null ? record.birthDate.year : 0;
    }

    @Override
    protected DivineInfo doInBackground(Void... params) {
        try {
            return divine(LunarCalendar.now());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    DivineInfo divine(DateInfo now) {
        LunarCalendar calendar = LunarCalendar.getInstance();
        DateInfo lunarDate = calendar.toLunar(now);
        LunarInfo lunarInfo = calendar.getLunarInfo(now);
        if (lunarDate == null || lunarInfo == null) {
            return null;
        }
        int yearNumber = LunarCalendar.indexOfBranch(lunarInfo.dizhi) + 1;
        int hourNumber = (now.hour + 1) / 2 % 12 + 1;
        int sum = yearNumber + lunarDate.month + lunarDate.day;
        int upper = remainder(sum, 8);
        int lower = remainder(sum + hourNumber, 8);
        int movingLine = remainder(sum + hourNumber, 6);

        int[] gua = new int[6];
        System.arraycopy(TRIGRAMS[lower], 0, gua, 0, 3);
        System.arraycopy(TRIGRAMS[upper], 0, gua, 3, 3);
        int[] changed = gua.clone();
        changed[movingLine - 1] = 1 - changed[movingLine - 1];
        int[] nuclear = {gua[1], gua[2], gua[3], gua[2], gua[3], gua[4]};
        int[] opposite = new int[6];
        int[] reversed = new int[6];
        for (int i = 0; i < 6; i++) {
            opposite[i] = 1 - gua[i];
            reversed[i] = gua[5 - i];
        }

        DivineInfo info = new DivineInfo();
        info.sName = name;
        info.sSex = male ? "男" : "女";
        info.iBirthYear = birthYear;
        info.qgDate = now;
        String dayGanZhi = calendar.getLunarDayGanZhi(now);
        info.sNlDate = lunarInfo.tiangan + lunarInfo.dizhi + "年" + LunarDateUtil.getLunarDateString(now);
        info.sJqInfo = calendar.getSolarTermAround(now);
        info.sGzInfo = lunarInfo.tiangan + lunarInfo.dizhi + " " + calendar.getLunarMonthGanZhi(now) + " "
                + dayGanZhi + " " + calendar.getHourGanZhi(dayGanZhi, now.hour);
        info.vecgua = gua;
        info.iDy = movingLine;
        info.vecbgua = changed;
        info.vecfgua = nuclear;
        info.veccgua = opposite;
        info.veczgua = reversed;
        info.sGuaName = nameOf(gua);
        info.sFguaName = nameOf(nuclear);
        info.sBguaName = nameOf(changed);
        info.sCguaName = nameOf(opposite);
        info.sZguaName = nameOf(reversed);
        info.sJxFlag = "";
        info.sUpdateFlag = "";
        return info;
    }

    /** The name of a hexagram given by its six lines from the bottom. */
    static String nameOf(int[] gua) {
        return NAMES[trigramOf(gua, 3) - 1][trigramOf(gua, 0) - 1];
    }

    private static int trigramOf(int[] gua, int from) {
        for (int i = 1; i < TRIGRAMS.length; i++) {
            if (TRIGRAMS[i][0] == gua[from] && TRIGRAMS[i][1] == gua[from + 1] && TRIGRAMS[i][2] == gua[from + 2]) {
                return i;
            }
        }
        return 0;
    }

    private static int remainder(int value, int divisor) {
        int r = value % divisor;
        return r == 0 ? divisor : r;
    }

    @Override
    protected void onPostExecute(DivineInfo info) {
        activity.divineInfo = info;
        done = true;
        if (revealWanted && !activity.isFinishing()) {
            showResult(activity);
        }
    }

    /**
     * Shows the hexagrams in the screen's slots and opens the reading a moment later; without a
     * result, the error with its retry button.
     */
    static void showResult(UIDivineInputAty activity) {
        activity.loadingView.setVisibility(View.GONE);
        DivineInfo info = activity.divineInfo;
        if (info == null) {
            activity.pressButton.setVisibility(View.GONE);
            activity.resultText.setVisibility(View.GONE);
            activity.errorText.setVisibility(View.VISIBLE);
            activity.statusText.setVisibility(View.VISIBLE);
            activity.retryButton.setVisibility(View.VISIBLE);
            return;
        }
        int[][] guas = {info.vecgua, info.vecfgua, info.vecbgua, info.veccgua, info.veczgua};
        String[] names = {info.sGuaName, info.sFguaName, info.sBguaName, info.sCguaName, info.sZguaName};
        for (int i = 0; i < guas.length; i++) {
            activity.slotImages[i].setGua(guas[i], i == 0 ? info.iDy : 0);
            activity.slotTitles[i].setText(names[i]);
        }
        activity.resultText.setText(info.sGzInfo);
        activity.resultText.postDelayed(activity.showPanelRunnable, 1500);
    }
}
