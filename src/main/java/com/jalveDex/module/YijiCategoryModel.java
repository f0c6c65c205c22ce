/*
 * Builds and caches the item categories. The first call loads rows from the custom module, groups
 * them by their first field into categories and moves "其他" last. Later calls return the same
 * cached list.
 */
package com.jalveDex.module;

import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class YijiCategoryModel {
    /**
     * Stays empty if the module returns no rows, and then each call loads again.
     */
    private volatile List<YijiCategoryItem> mList = new ArrayList<>();

    /**
     * Being synchronized keeps two threads from both finding the list empty and filling it twice.
     * The caller receives the live cached list, not a copy.
     */
    public synchronized List<YijiCategoryItem> getCategories() {
        if (mList.isEmpty()) {
            Vector<String[]> list = new Vector<>();
            CUIProxy.getCustoModule().loadItems(list);
            List<YijiItem> items = null;
            Map<String, List<YijiItem>> map = new HashMap<>();
            // Row {"A", "x", "3"} adds item x of type 3 to group A. Integer.valueOf throws
            // NumberFormatException on a non-numeric type, and a row shorter than three fields
            // throws an index exception.
            for (String[] item : list) {
                if (!map.containsKey(item[0])) {
                    map.put(item[0], new ArrayList<>());
                }
                items = map.get(item[0]);
                if (items != null) {
                    YijiItem info = new YijiItem();
                    info.setName(item[1]);
                    info.setType(Integer.valueOf(item[2]));
                    items.add(info);
                }
            }
            // HashMap key order is unspecified, so the categories' order before sorting is
            // arbitrary.
            for (String group : map.keySet()) {
                items = map.get(group);
                YijiCategoryItem item = new YijiCategoryItem();
                item.setName(group);
                item.setItems(items);
                mList.add(item);
            }
            // "其他" (other) always sorts last
            Collections.sort(mList, (o1, o2) -> {
                if ("其他".equals(o1.getName())) {
                    return 1;
                } else if ("其他".equals(o2.getName())) {
                    return -1;
                }
                return 0;
            });
        }
        return mList;
    }
}
