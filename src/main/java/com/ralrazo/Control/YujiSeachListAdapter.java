/*
 * Shows each YiJiSearchInfo as a row with two dates and three columns, yi, ji and chong, each with
 * a title, a text area and an enclosing layout. Click listeners are wired once, when a row is
 * inflated. Each clickable view carries two tags: tag_hl_type says which column it belongs to (0,
 * 1 or 2), and tag_result_pos says which result row it currently shows. The listeners read these
 * tags to know what was clicked, so the position tags are refreshed on every bind.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

public class YujiSeachListAdapter extends ArrayAdapter<YiJiSearchInfo> {

    private LayoutInflater inflater;
    private View.OnClickListener highlightClickListener = null;
    private View.OnClickListener contentClickListener = null;

    public YujiSeachListAdapter(Context context, List<YiJiSearchInfo> data) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the list builds its rows: listeners are attached only at inflation, so
     * rows created earlier keep no listeners, or keep whichever ones were set then.
     */
    public void setOnClickListeners(View.OnClickListener hl_click, View.OnClickListener c_click) {
        highlightClickListener = hl_click;
        contentClickListener = c_click;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yujiseachitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_text_id);
            viewHolder.lunarDateText = (TextView) convertView.findViewById(R.id.dateInfo_text_id);
            viewHolder.yiTitle = (TextView) convertView.findViewById(R.id.srh_yi_title);
            viewHolder.jiTitle = (TextView) convertView.findViewById(R.id.srh_ji_title);
            viewHolder.chongTitle = (TextView) convertView.findViewById(R.id.srh_chong_title);
            viewHolder.yiText = (TextView) convertView.findViewById(R.id.yi_text_id);
            viewHolder.jiText = (TextView) convertView.findViewById(R.id.ji_text_id);
            viewHolder.chongText = (TextView) convertView.findViewById(R.id.chong_text_id);
            viewHolder.yiLayout = (RelativeLayout) convertView.findViewById(R.id.srh_rl_yi);
            viewHolder.jiLayout = (RelativeLayout) convertView.findViewById(R.id.srh_rl_ji);
            viewHolder.chongLayout = (RelativeLayout) convertView.findViewById(R.id.srh_rl_chong);

            // Titles and layouts share the highlight listener. The column tags 0, 1 and 2 are
            // fixed per view, so they are set once here rather than on every bind.
            if (highlightClickListener != null) {
                viewHolder.yiTitle.setOnClickListener(highlightClickListener);
                viewHolder.jiTitle.setOnClickListener(highlightClickListener);
                viewHolder.chongTitle.setOnClickListener(highlightClickListener);
                viewHolder.yiTitle.setTag(R.id.tag_hl_type, Integer.valueOf(0));
                viewHolder.jiTitle.setTag(R.id.tag_hl_type, Integer.valueOf(1));
                viewHolder.chongTitle.setTag(R.id.tag_hl_type, Integer.valueOf(2));
                viewHolder.yiLayout.setOnClickListener(highlightClickListener);
                viewHolder.jiLayout.setOnClickListener(highlightClickListener);
                viewHolder.chongLayout.setOnClickListener(highlightClickListener);
                viewHolder.yiLayout.setTag(R.id.tag_hl_type, Integer.valueOf(0));
                viewHolder.jiLayout.setTag(R.id.tag_hl_type, Integer.valueOf(1));
                viewHolder.chongLayout.setTag(R.id.tag_hl_type, Integer.valueOf(2));
            }

            // The text views get the content listener and the same column tags, so one listener
            // can serve all three columns.
            if (contentClickListener != null) {
                viewHolder.yiText.setOnClickListener(contentClickListener);
                viewHolder.jiText.setOnClickListener(contentClickListener);
                viewHolder.chongText.setOnClickListener(contentClickListener);
                viewHolder.yiText.setTag(R.id.tag_hl_type, Integer.valueOf(0));
                viewHolder.jiText.setTag(R.id.tag_hl_type, Integer.valueOf(1));
                viewHolder.chongText.setTag(R.id.tag_hl_type, Integer.valueOf(2));
            }

            // The plain tag holds the holder; the click data uses keyed tags so it does not
            // collide with it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads from the list given to the constructor; a null entry would fail on the field reads
        // below.
        YiJiSearchInfo info = getItem(position);
        String yis = info.yi;
        // yi and ji are parsed as HTML markup, while chong is shown as plain text. A null value
        // clears the view so a recycled row shows none of its previous entry.
        if (yis != null) {
            Spanned text = Html.fromHtml(yis);
            viewHolder.yiText.setText(text);
        } else {
            viewHolder.yiText.setText("");
        }
        String jis = info.ji;
        if (jis != null) {
            Spanned text = Html.fromHtml(jis);
            viewHolder.jiText.setText(text);
        } else {
            viewHolder.jiText.setText("");
        }
        String chongs = info.chong;
        if (chongs == null) chongs = "";
        viewHolder.chongText.setText(chongs);

        viewHolder.dateText.setText(info.glDate);
        viewHolder.lunarDateText.setText(info.nlDate);

        // Recycled rows move between positions, so the position tag is rewritten on every bind,
        // for the same views that got listeners at inflation.
        if (highlightClickListener != null) {
            viewHolder.chongLayout.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.jiLayout.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.yiLayout.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.chongTitle.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.yiTitle.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.jiTitle.setTag(R.id.tag_result_pos, Integer.valueOf(position));
        }

        if (contentClickListener != null) {
            viewHolder.yiText.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.jiText.setTag(R.id.tag_result_pos, Integer.valueOf(position));
            viewHolder.chongText.setTag(R.id.tag_result_pos, Integer.valueOf(position));


        }

        return convertView;
    }

    /**
     * Holds the row's views so getView avoids repeated findViewById lookups on recycled rows.
     */
    private class ViewHolder {
        public TextView dateText;
        public TextView lunarDateText;
        public TextView yiTitle, jiTitle, chongTitle;
        public TextView yiText, jiText, chongText;
        public RelativeLayout yiLayout, jiLayout, chongLayout;
    }
}
