/*
 * Shows a single-choice list where each row is a RadioButton inflated from a layout the caller
 * supplies. The adapter keeps the chosen index itself and redraws every row on a click, so only
 * the clicked row stays checked. Callers must set the layout resource and the items before the
 * list binds. setItems turns any list of objects carrying id and name fields into Items. A click
 * reports the chosen item's id to an optional listener.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RadioButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;

    /**
     * Starts at 0, so the first row is checked when nothing was chosen; setSelectedPosition does
     * not redraw rows.
     */
    private int selectedPosition = 0;

    /**
     * Must be set through setLayoutRes before any view holder is created, because it is inflated
     * as each row.
     */
    private int layoutRes = 0;

    private ArrayList<Item> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRadioButtonViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(ArrayList<?> rawItems) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Item>>() {
        }.getType();

        // Round-trips through JSON so that fields named id and name are copied into Items and all
        // other fields are ignored.
        items = gson.fromJson(gson.toJson(rawItems), type);
    }

    public RadioButtonViewHolder createRadioButtonViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutRes, parent, false);
        RadioButtonViewHolder holder = null;
        // The layout's root must itself be a RadioButton; otherwise an error is logged and null is
        // returned as the holder.
        if (itemView instanceof RadioButton) {
            holder = new RadioButtonViewHolder((RadioButton) itemView);
        } else
            Log.e("xxx", "item layout error !");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RadioButtonViewHolder viewHolder = (RadioButtonViewHolder) holder;
        viewHolder.radioButton.setText(items.get(position).name);
        viewHolder.radioButton.setChecked(position == selectedPosition);
        // The tag holds the bound position so the click handler reads the row the button currently
        // shows.
        viewHolder.radioButton.setTag(position);
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (int) v.getTag();
                // Redraws every row so the previously checked button is unchecked by the bind rule
                // above.
                notifyItemRangeChanged(0, items.size());
                if (listener != null)
                    listener.onItemClick(items.get(selectedPosition).id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RadioButtonViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public RadioButtonViewHolder(RadioButton radioButton) {
            super(radioButton);
            this.radioButton = radioButton;
        }
    }

    public static class Item {
        public int id;
        public String name;
    }

    public interface OnItemClickListener {

        public void onItemClick(int id);

    }
}
