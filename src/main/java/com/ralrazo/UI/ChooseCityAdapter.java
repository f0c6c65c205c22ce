/*
 * Feeds an expandable list from (title, cities) pairs: group views are title rows, child views are
 * city rows, and both come from the one city_grid_item layout through inflateRow. Tapping a child
 * row passes its CityStruct to the dialog's onCitySelected, so the adapter holds the dialog for
 * its whole life.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;

import java.util.List;

/**
 * The city groups of UICitySelectDialog: a title row per group (the auto-locate group has an
 * empty title and shows none) and a row per city. Tapping a city hands it to the dialog.
 */
public class ChooseCityAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Pair<String, List<CityStruct>>> cityGroups;
    private UICitySelectDialog dialog;

    public ChooseCityAdapter(Context context, List<Pair<String, List<CityStruct>>> cityGroups,
            UICitySelectDialog dialog) {
        this.context = context;
        this.cityGroups = cityGroups;
        this.dialog = dialog;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as no groups; getChildrenCount, getGroup and getChild do not
        // check for null and rely on positions below this count.
        return cityGroups != null ? cityGroups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CityStruct> cities = cityGroups.get(groupPosition).second;
        // A group whose city list is null shows only its title.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Pair<String, List<CityStruct>> getGroup(int groupPosition) {
        return cityGroups.get(groupPosition);
    }

    @Override
    public CityStruct getChild(int groupPosition, int childPosition) {
        return cityGroups.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, so they change whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = (TextView) inflateRow(convertView, parent);
        String text = getGroup(groupPosition).first;
        title.setText(text);
        // The group is hidden rather than left out, so its position still matches cityGroups; an
        // empty title, as on the auto-locate group, takes no space.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        TextView cityView = (TextView) inflateRow(convertView, parent);
        final CityStruct city = getChild(groupPosition, childPosition);
        cityView.setText(city.getName());
        // A recycled row may have been a hidden group title, so its visibility is reset here.
        cityView.setVisibility(View.VISIBLE);
        // the preselected entry (auto-locate) is shown selected
        cityView.setSelected(city.isSelected());
        // Each bind replaces the listener of the row's previous city, so a recycled row reports
        // the city it now shows.
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onCitySelected(city);
            }
        });
        return cityView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** The row of city_grid_item is the TextView itself, so a recycled row is reused as it is. */
    private View inflateRow(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(R.layout.city_grid_item, parent, false);
    }
}
