// Stand-in for VerticalTabLayout's TabView: the base of one tab of the vertical tab list.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements ITabView {
    public TabView(Context context) {
        super(context);
    }

    /** Shows the tab as selected or not. */
    public abstract void setChecked(boolean checked);
}
