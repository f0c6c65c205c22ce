package com.ralrazo.UI.tools;

import com.jalveDex.CUIProxy;

import java.util.Vector;

/**
 * The almanac items a yi/ji search can pick from, in the almanac's order: their names, and in a
 * second list of the same order, the group each belongs to.
 */
public class ShengXiaoManager {
    private static ShengXiaoManager instance;

    public static synchronized ShengXiaoManager getInstance() {
        if (instance == null) {
            instance = new ShengXiaoManager();
        }
        return instance;
    }

    /** Adds the item names. */
    public void fillYiNouns(Vector<String> names) {
        for (String[] item : loadItems()) {
            names.add(item[1]);
        }
    }

    /** Adds the group of each item, entry i belonging to name i of fillYiNouns. */
    public void fillJiNouns(Vector<String> groups) {
        for (String[] item : loadItems()) {
            groups.add(item[0]);
        }
    }

    private Vector<String[]> loadItems() {
        Vector<String[]> items = new Vector<String[]>();
        if (CUIProxy.getCustoModule() != null) {
            CUIProxy.getCustoModule().loadItems(items);
        }
        return items;
    }
}
