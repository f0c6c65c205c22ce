/*
 * Builds the twelve zodiac cells from two parallel sources: the names in ShengXiaoNames.NAMES and
 * the pictures in IMAGES. The count and each item come from the names, and the picture is looked
 * up at the same position.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.nd.calendar.common.ShengXiaoNames;

/** The twelve zodiac cells of the zodiac screen: each animal's picture over its name, in ShengXiaoNames order. */
class ShengXiaoAdapter extends BaseAdapter {
    /**
     * Must match NAMES in order and length, because getView indexes it by the name's position.
     */
    private static final int[] IMAGES = new int[] { R.drawable.shengxiao_rat, R.drawable.shengxiao_ox,
            R.drawable.shengxiao_tiger, R.drawable.shengxiao_rabbit, R.drawable.shengxiao_dragon, R.drawable.shengxiao_snake,
            R.drawable.shengxiao_horse, R.drawable.shengxiao_sheep, R.drawable.shengxiao_monkey, R.drawable.shengxiao_rooster,
            R.drawable.shengxiao_dog, R.drawable.shengxiao_pig };
    private final Context context;

    ShengXiaoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ShengXiaoNames.NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return ShengXiaoNames.NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is assumed to be a cell built below, with the picture at child 0 and the
        // name at child 1; only the picture and text are reset on each bind.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.addView(new ImageView(context));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ((ImageView) cell.getChildAt(0)).setImageResource(IMAGES[position]);
        ((TextView) cell.getChildAt(1)).setText(ShengXiaoNames.NAMES[position]);
        return cell;
    }
}
