// Stand-in for VerticalTabLayout's TabAdapter (obfuscated names as the app implements them): what each tab shows.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    /** The number of tabs. */
    int a();

    /** The badge of a tab, or null. */
    ITabView.TabBadge a(int position);

    /** The icon of a tab, or null. */
    ITabView.TabIcon b(int position);

    /** The title of a tab. */
    ITabView.TabTitle c(int position);

    /** The background drawable resource of a tab (0: none). */
    int d(int position);
}
