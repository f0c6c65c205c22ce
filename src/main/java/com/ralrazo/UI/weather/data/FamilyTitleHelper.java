/*
 * Builds a short display title from a list of family event records.
 */
package com.ralrazo.UI.weather.data;

import com.nd.calendar.model.EventRecord;

import java.util.List;

public class FamilyTitleHelper {
    public static String[] familyTitles = new String[]{"奶奶", "爷爷", "女儿", "儿子", "老婆", "老公", "老妈", "老爸"};

    /**
     * Requires a non-empty list. The base title is the last record's name, or its nickname when
     * the name is empty. If cut is true and the title is longer than four characters, it becomes
     * the first four plus "...". With several records, all names are joined and checked for pairs:
     * 老爸 with 老妈 gives 爸妈, and 儿子 with 女儿 gives 儿女, with 等 added when there are more than two
     * records. Otherwise 等 is appended to the base title. For example, 老爸, 老妈, 儿子 gives 爸妈等.
     */
    public static String getFamilyTitle(List<EventRecord> days, Boolean cut) {
        int dayIndex = days.size() - 1;
        String title = days.get(dayIndex).getName();
        if (title.equals("")) {
            title = days.get(dayIndex).getNickname();
        }
        if (title.length() > 4 && cut) {
            title = title.substring(0, 4) + "...";
        }

        if (days.size() > 1) {
            StringBuffer sb = new StringBuffer();
            for (EventRecord day : days) {
                sb.append(day.getName());
            }
            String relation = sb.toString();
            if (relation.contains("老爸") && relation.contains("老妈")) {
                if (days.size() > 2) {
                    title = "爸妈等";
                } else {
                    title = "爸妈";
                }
            } else if (relation.contains("儿子") && relation.contains("女儿")) {
                if (days.size() > 2) {
                    title = "儿女等";
                } else {
                    title = "儿女";
                }
            } else {
                title += "等";
            }
        }
        return title;
    }

    /**
     * Same title, never truncated.
     */
    public static String getFamilyTitle(List<EventRecord> days) {
        return getFamilyTitle(days, false);
    }
}
