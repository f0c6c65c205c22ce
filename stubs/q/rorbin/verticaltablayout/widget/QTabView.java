// Stand-in for VerticalTabLayout's QTabView: a tab that shows its title in a TextView (its first child).
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView titleView;
    private TabTitle title = new TabTitle.Builder().a();

    public QTabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        // the padding sits on the tab, so the title's own width is its text (the app narrows it to one em)
        setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public QTabView setTitle(TabTitle tabTitle) {
        if (tabTitle != null) {
            title = tabTitle;
        }
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        titleView.setTextColor(isSelected() ? title.colorSelected : title.colorNormal);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
        titleView.setTextColor(checked ? title.colorSelected : title.colorNormal);
    }
}
