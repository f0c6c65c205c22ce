// Stand-in for VerticalTabLayout (obfuscated names as the app calls them): a vertical, scrolling list of tabs built
// from a TabAdapter; one tab is selected at a time.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public interface OnTabSelectedListener {
        /** A tab was selected. */
        void a(TabView tab, int position);

        /** The selected tab was picked again. */
        void b(TabView tab, int position);
    }

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabStrip.removeAllViews();
        selected = -1;
        if (adapter == null) {
            return;
        }
        // Only the adapter's title and background reach each tab; its icon a(i) and badge b(i) are
        // never read, unlike the library, which sets both on every tab.
        for (int i = 0; i < adapter.a(); i++) {
            final int position = i;
            QTabView tab = new QTabView(getContext());
            tab.setTitle(adapter.c(i));
            int background = adapter.d(i);
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    a(position, true);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (adapter.a() > 0) {
            a(0, false);
        }
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** The tab at position, or null. */
    public TabView a(int position) {
        View child = tabStrip.getChildAt(position);
        return child instanceof TabView ? (TabView) child : null;
    }

    /** Selects the tab at position; the listeners hear of it only when notify is set. */
    public void a(int position, boolean notify) {
        TabView tab = a(position);
        if (tab == null) {
            return;
        }
        boolean reselected = position == selected;
        if (!reselected) {
            TabView old = a(selected);
            if (old != null) {
                old.setChecked(false);
            }
            // Only the checked state changes here; no indicator is drawn or moved, unlike the
            // library, which moves its indicator to the selected tab.
            tab.setChecked(true);
            selected = position;
            int top = tab.getTop();
            if (top < getScrollY() || tab.getBottom() > getScrollY() + getHeight()) {
                smoothScrollTo(0, top);
            }
        }
        if (notify) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (reselected) {
                    listener.b(tab, position);
                } else {
                    listener.a(tab, position);
                }
            }
        }
    }

    /** Adds a listener of tab selection. */
    public void a(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
