/*
 * Feeds an expandable list with weather index groups, each one a title over sub-items that show a
 * name, level, description, color swatch and favorite toggle. Favorite state is kept as a JSON
 * object mapping id to boolean in a stored string setting. Every notifyDataSetChanged rebuilds a
 * favorites group at the top of the group list from the sub-items marked true there, and drops
 * groups that have no sub-items. Toggling a favorite persists it, triggers that rebuild and calls
 * refleshIndex on the given WeatherDetailPagerAdapter.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeaterIndexAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * This is the caller's own list, and insertFavoriteData inserts and removes groups in it, so
     * those changes are visible to whoever passed it in.
     */
    private List<CityWeatherDetailResult.Response.Result.Indices.Items> groupList;
    private LayoutInflater mInflater;
    private WeatherDetailPagerAdapter mWeatherDetailPagerAdapter;

    public WeaterIndexAdapter(Context context,
                              List<CityWeatherDetailResult.Response.Result.Indices.Items> groupList
                              , WeatherDetailPagerAdapter weatherDetailPagerAdapter
                              ) {
        super();
        mContext = context;
        this.groupList = groupList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mWeatherDetailPagerAdapter = weatherDetailPagerAdapter;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each group's subItems is non-null. Favorites groups built by insertFavoriteData
        // always have one.
        return groupList.get(groupPosition).subItems.size();
    }

    @Override
    public CityWeatherDetailResult.Response.Result.Indices.Items getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public CityWeatherDetailResult.Response.Result.Indices.Items.SubItems getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).subItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        CityWeatherDetailResult.Response.Result.Indices.Items group = groupList.get(groupPosition);
        // The favorites group is built anew on each notify, so it keeps one id of its own.
        return group.isFavorite ? -1L : System.identityHashCode(group);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is just its position, so it is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int index, boolean isExpanded, View view, ViewGroup viewGroup) {
        if(view == null){
            view = mInflater.inflate(R.layout.item_detail_indice_title, null);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(groupList.get(index).title);
        return view;
    }

    @Override
    public View getChildView(final int parentIndex, int childIndex, boolean isLastChild, View view, ViewGroup viewGroup) {
        if(view == null){
            view = mInflater.inflate(R.layout.item_detail_indice_list_item, null);
        }
        final CityWeatherDetailResult.Response.Result.Indices.Items item = groupList.get(parentIndex);
        final CityWeatherDetailResult.Response.Result.Indices.Items.SubItems subItem = item.subItems.get(childIndex);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(subItem.name);
        TextView level = (TextView) view.findViewById(R.id.level);
        level.setText(subItem.level);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(subItem.desc);
        ImageView img = (ImageView) view.findViewById(R.id.level_color);
        // subItem.color must be a string Color.parseColor accepts, such as #RRGGBB, or this throws
        // IllegalArgumentException.
        img.setColorFilter(Color.parseColor(subItem.color));

        final ImageView favorite = (ImageView) view.findViewById(R.id.favorite);
        favorite.setImageResource( subItem.favorite ? R.drawable.weather_detail_index_favorite : R.drawable.weather_detail_index_unfavorite);

        // The listener captures this row's subItem, so a recycled view gets a fresh listener on
        // each bind.
        view.findViewById(R.id.favoriteLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the shared SubItems object, which is the same instance in
                // its own group and in the favorites group.
                subItem.favorite = !subItem.favorite;
                if (!subItem.favorite) {
                    Analytics.submitEvent(v.getContext(), 7000020);//取消收藏
                } else {
                    Analytics.submitEvent(v.getContext(), 7000019);//收藏
                }
                // This is saved before the rebuild because insertFavoriteData re-reads every flag
                // from the stored setting; without saving first, the rebuild would undo the
                // toggle.
                setFavorite(subItem.id, subItem.favorite);
                favorite.setImageResource(subItem.favorite ? R.drawable.weather_detail_index_favorite : R.drawable.weather_detail_index_unfavorite);
                // Rebuilds the favorites group, so the item enters or leaves it right away.
                WeaterIndexAdapter.this.notifyDataSetChanged();
                mWeatherDetailPagerAdapter.refleshIndex();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Favorites are regrouped before the base class notifies observers, so the list redraws
        // from the rebuilt groups.
        insertFavoriteData();
        super.notifyDataSetChanged();
    }

    public void insertFavoriteData(){
        if (groupList == null){
            return;
        }

        // Any favorites group left at index 0 by an earlier call is removed first, so it is not
        // scanned and its items are not counted twice.
        if( groupList.size() > 0 && groupList.get(0).isFavorite ){
            groupList.remove(0);
        }

        ArrayList<CityWeatherDetailResult.Response.Result.Indices.Items.SubItems> favoriteList = new ArrayList<>();
        ArrayList<CityWeatherDetailResult.Response.Result.Indices.Items> tempList = new ArrayList<>();
        // Example: groups A[x, y] and B[z], with x and z stored as true, become [favorites(x, z),
        // A[x, y], B[z]]; a group with no sub-items would be dropped.
        for (CityWeatherDetailResult.Response.Result.Indices.Items BItem : groupList) {
            // Empty groups are collected now and removed after the loop, because removing from the
            // list while iterating it could throw ConcurrentModificationException.
            if (BItem.subItems.isEmpty()){
                tempList.add(BItem);
            }
            for (CityWeatherDetailResult.Response.Result.Indices.Items.SubItems CSubItem : BItem.subItems) {
                CSubItem.favorite = isFavorite(CSubItem.id);
                if (CSubItem.favorite){
                    favoriteList.add(CSubItem);
                }
            }
        }

        // When nothing is marked, no favorites group is added at all.
        if (favoriteList.size()!= 0) {
            CityWeatherDetailResult.Response.Result.Indices.Items favoriteItem = new CityWeatherDetailResult.Response.Result.Indices.Items();
            favoriteItem.title = "特别关注";
            favoriteItem.subItems = favoriteList;
            favoriteItem.isFavorite = true;
            groupList.add(0, favoriteItem);
        }

        if (!tempList.isEmpty()) {
            groupList.removeAll(tempList);
        }
    }

    public boolean isFavorite(String id){
        boolean r = false;
        // A missing or empty stored string counts as an empty object. Any parse error is caught,
        // and the id then reads as not a favorite.
        String str = SettingsStore.getStringPrefFrom("SETTING_NORMAL_GROUP", "Weather_Index");
        try {
            JSONObject j = new JSONObject();
            if (!TextUtils.isEmpty(str)){
                j = new JSONObject(str);
            }
            if (j.has(id)) {
                if (j.getBoolean(id)) {
                    r = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    public void setFavorite(String id, boolean isFavorite){
        // Reads, modifies and writes back the whole JSON object; unfavoriting stores false rather
        // than deleting the key. If the stored string can't be parsed, nothing is written.
        String str = SettingsStore.getStringPrefFrom("SETTING_NORMAL_GROUP", "Weather_Index");
        try {
            JSONObject j = new JSONObject();
            if (!TextUtils.isEmpty(str)){
                j = new JSONObject(str);
            }
            j.put(id, isFavorite);
            SettingsStore.putStringPrefTo("SETTING_NORMAL_GROUP", "Weather_Index", j.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
