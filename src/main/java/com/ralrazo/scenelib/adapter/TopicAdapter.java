/*
 * Binds a list of topics one per row, showing title, scene count, either a state label or a date
 * range, and a cover image. When a row is first inflated, the cover height is fixed at a 160:49
 * ratio of its width, and later binds reuse the ViewHolder kept in the view's tag. The cover
 * request is built with ImageUtil and given an AutoResizeImageLoadingListener, and the cover's tag
 * records which url last received a placeholder. The list is held by reference; trimTopics
 * refreshes the view, while the other mutators leave that to the caller.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.AutoResizeImageLoadingListener;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.DateUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 专题适配器
 */
public class TopicAdapter extends MyBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TopicInfo> topics;
    private ImageOptions imageOptions;
    /**
     * Size passed to buildPhotoFileName; it stays 0 until setImageSize is called.
     */
    private int imageSize;

    @Override
    public Object getItem(int position) {
        return getTopicAt(position);
    }

    public TopicAdapter(Context c, ArrayList<TopicInfo> infos, ImageOptions imageOptions) {
        this.context = c;
        this.topics = infos;
        this.inflater = LayoutInflater.from(c);
        this.imageOptions = imageOptions;

    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    public TopicInfo getTopicAt(int index) {
        return topics.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicInfo tempInfo = getTopicAt(position);
        // getTopicAt throws for an index out of range, so this only guards against a null entry,
        // in which case convertView is returned unchanged.
        if (tempInfo != null) {
            ViewHolder holder;
            // Only a null view triggers inflation; any recycled view is expected to carry a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.topic_list_item, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                holder.topicName = (TextView) convertView.findViewById(R.id.topic_name);
                holder.topicNum = (TextView) convertView.findViewById(R.id.topic_num);
                holder.time = (TextView) convertView.findViewById(R.id.tvTime);
                holder.state = (TextView) convertView.findViewById(R.id.tvState);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);

                // A freshly inflated view has not been laid out, so its width is usually 0; it is
                // then measured against an exact spec of the screen's short side, and a height
                // spec of 0 leaves the height unspecified.
                int firstModifiedWidth = holder.cover.getMeasuredWidth();
                if (firstModifiedWidth == 0) {
                    int measureWidth = View.MeasureSpec.makeMeasureSpec(
                            ScreenUtil.getShortSide(context), View.MeasureSpec.EXACTLY);
                    holder.cover.measure(measureWidth, 0);
                    firstModifiedWidth = holder.cover.getMeasuredWidth();
                }
                // 封面高度按 160:49 的宽高比计算
                android.view.ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
                // E.g. a width of 1080 gives 1080 * 49 / 160 = 330.75, truncated to 330.
                params.height = (int) (firstModifiedWidth * 49.0 / 160.0);
                holder.cover.setLayoutParams(params);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SceneApi.getInstance(context);
            String cover = SceneApi.buildPhotoFileName(tempInfo.cover, imageSize);

            holder.topicName.setText(tempInfo.title);
            holder.topicNum.setText(String.valueOf(tempInfo.sceneNum));
            // Status 1 shows the state label; any other status shows the date range. INVISIBLE
            // keeps the hidden label's space, so the row height does not change.
            if (tempInfo.status == 1) {
                holder.state.setVisibility(View.VISIBLE); // 进行中
                holder.time.setVisibility(View.INVISIBLE);
            } else {
                holder.state.setVisibility(View.INVISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                // createTime and endTime are seconds, converted to milliseconds before they are
                // formatted with a year, month and day pattern.
                String start = DateUtil.formatDate("yyyy\u5e74M\u6708d\u65e5",
                        DateUtil.secondsToMillis(tempInfo.createTime));
                String end = DateUtil.formatDate("yyyy\u5e74M\u6708d\u65e5",
                        DateUtil.secondsToMillis(tempInfo.endTime));

                holder.time.setText(start + "-" + end);
            }

            Object tag = holder.cover.getTag();
            // The placeholder is set only when the url differs from the one last recorded on this
            // cover, so rebinding the same topic does not reset the image; a placeholder id of 0
            // falls back to transparent.
            if (tag == null || !tag.equals(cover)) {
                int placeHolderId = imageOptions.getPlaceholderId();
                if (placeHolderId == 0) {
                    placeHolderId = R.color.transparent;
                }
                holder.cover.setImageResource(placeHolderId);
                holder.cover.setTag(cover);
            }

            ImageUtil.withView(holder.cover)
                    .applyOptions(imageOptions)
                    .url(cover)
                    .listener(new AutoResizeImageLoadingListener(holder.cover, cover));

            // Only the last row hides its divider; the others set it visible because a recycled
            // view may have been the last row before.
            if (position + 1 == getCount()) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView cover;
        TextView topicName;
        TextView topicNum;
        TextView time;
        TextView state;
        View divider;
    }

    /**
     * 设置专题列表
     */
    public void setTopics(ArrayList<TopicInfo> topics) {
        // Stores the list by reference without a refresh.
        this.topics = topics;
    }

    /**
     * 追加专题栏目列表
     */
    public void appendTopics(ArrayList<TopicInfo> topics) {
        // Appends in place, so the list passed to the constructor or setTopics grows too.
        this.topics.addAll(topics);
    }

    /**
     * 清空专题列表
     */
    public void clearTopics() {
        // Replaces the list instead of clearing it, so a list a caller still holds keeps its
        // contents.
        this.topics = new ArrayList<TopicInfo>();
    }

    /**
     * 列表过长时移除最前面的30条
     */
    public void trimTopics() {
        try {
            // Once the list reaches 200 topics the oldest 30 are dropped, e.g. 210 becomes 180;
            // the refresh runs either way.
            if (topics.size() >= 200) {
                int startPosition = 30;
                int count = 0;
                Iterator<TopicInfo> iterator = topics.iterator();
                while (iterator.hasNext() && count < startPosition) {
                    iterator.next();
                    iterator.remove();
                    count++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
