/*
 * Supplies single-line, centred TextViews for wheel items. Each is filled with the subclass's
 * getItemText and a colour shared by all items, and any TextView the wheel passes back is reused.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are lines of text, centred, in one colour.
 */
public abstract class WheelTextAdapter extends WheelAdapter {
    private static final int TEXT_SIZE_SP = 18;
    private static final int PADDING_DP = 8;

    protected final Context context;
    private int textColor = Color.BLACK;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The observing wheels are told to rebuild, so item views already built pick up the new
        // colour.
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Indexes outside 0 to count-1 give null; for example, with 12 items both -1 and 12
            // return null.
            return null;
        }
        // A recycled TextView is reused as it is; anything else, including null, gets a newly
        // built view.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText(getItemText(index));
        view.setTextColor(textColor);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // An empty slot gets a blank text view with the same text size, padding and line count as
        // an item.
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // The dp padding is converted to pixels with the display density and truncated; for
        // example, 8 dp at density 2.0 is 16 px, and at 1.5 it is 12 px.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setLines(1);
        return view;
    }
}
