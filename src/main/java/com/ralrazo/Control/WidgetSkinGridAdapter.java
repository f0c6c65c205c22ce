/*
 * Binds a WidgetSkinList into grid cells that show each skin's status badge, name, author, rating
 * or download count, and a preview image. getView fills the recycled ViewHolder and asks the skin
 * manager for the preview. The manager either returns a bitmap at once or later calls the holder's
 * imageLoadListener. That listener hands the bitmap to imageHandler, which applies it on the
 * handler's thread only if the cell still wants the same image key. setSkinList must supply a list
 * before the grid asks for views, and compact mode swaps the rating and count for the skin name.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.ralrazo.combase.MyBaseAdapter;

import java.text.DecimalFormat;

public class WidgetSkinGridAdapter extends MyBaseAdapter {

    private LayoutInflater inflater = null;
    private WidgetSkinList skinList;
    /**
     * Groups thousands with commas and no decimals: 1234567 becomes "1,234,567".
     */
    private DecimalFormat countFormat = new DecimalFormat("###,###,###");
    private WidgetSkinManager skinManager = null;
    private boolean compactMode = false;

    public WidgetSkinGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        skinManager = WidgetSkinManager.getInstance(context.getApplicationContext());
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public int getCount() {
        // No list yet means an empty grid rather than a failure.
        if (skinList != null)
            return skinList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the WidgetSkinInfo; the skin is reachable as the cell
        // view's plain tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One per inflated cell and reused with it. imageKey names the preview the cell currently
     * wants, so late results for an earlier position can be told apart.
     */
    class ViewHolder {
        TextView previewInfo;
        TextView stateText;
        TextView nameText;
        ImageView previewImage;
        ProgressBar progressBar;
        TextView activityText;
        TextView downloadCountText;
        RatingBar ratingBar;
        TextView authorText;
        String imageKey = "";
        Bitmap bitmap = null;

        WidgetSkinManager.OnImageLoadListener imageLoadListener = new WidgetSkinManager.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap image, String key) {
                // Drops results whose key no longer matches, since the cell may have been rebound
                // to another skin while the image loaded. The bitmap is parked on the holder and
                // applied on the handler's thread.
                if (!TextUtils.isEmpty(key) && key.equals(imageKey)) {
                    bitmap = image;
                    Message msg = imageHandler.obtainMessage(100, ViewHolder.this);
                    msg.getData().putString("key", key);
                    imageHandler.sendMessage(msg);
                }
            }
        };

        /**
         * Three states: a bitmap shows only the preview; no bitmap after a finished load (is_cache
         * true) shows the text info and name with no spinner; no bitmap on first bind shows the
         * spinner and name and hides the preview.
         */
        public void bindImage(Bitmap image, boolean is_cache) {
            if (image != null) {
                progressBar.setVisibility(View.GONE);
                previewInfo.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                previewImage.setImageBitmap(image);
                previewImage.setVisibility(View.VISIBLE);
            } else {
                if (is_cache) {
                    progressBar.setVisibility(View.GONE);
                    previewInfo.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                    previewInfo.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_skin_item, parent, false);
            vh = new ViewHolder();
            vh.previewInfo = (TextView) convertView.findViewById(R.id.widget_skin_preview_info);
            vh.stateText = (TextView) convertView.findViewById(R.id.widget_skin_state);
            vh.nameText = (TextView) convertView.findViewById(R.id.widget_skin_name);
            vh.previewImage = (ImageView) convertView.findViewById(R.id.widget_skin_preview);
            vh.progressBar = (ProgressBar) convertView.findViewById(R.id.widget_skin_progress);

            vh.activityText = (TextView) convertView.findViewById(R.id.widget_skin_activity);
            vh.downloadCountText = (TextView) convertView.findViewById(R.id.widget_skin_download_count);
            vh.ratingBar = (RatingBar) convertView.findViewById(R.id.widget_skin_rating);
            vh.authorText = (TextView) convertView.findViewById(R.id.widget_skin_author);

            // Kept under a keyed tag because the plain tag is overwritten with the WidgetSkinInfo
            // on each bind.
            convertView.setTag(R.id.adapter_tag, vh);
        } else {
            vh = (ViewHolder) convertView.getTag(R.id.adapter_tag);
        }

        // If the list has shrunk, the recycled view is returned unchanged with whatever it last
        // showed.
        if (position < skinList.size()) {
            WidgetSkinInfo skin = skinList.get(position);
            convertView.setTag(skin);
            // Reads the skin's fields and starts the preview load while holding the skin's lock.
            synchronized (skin) {

            	String activityDesc = skin.getActivityDesc();
				if (!TextUtils.isEmpty(activityDesc)) {
					vh.activityText.setText("(" + activityDesc + ")");
				} else {
					vh.activityText.setText("");
				}

				// An available update takes priority over the downloaded badge, which compact mode
				// never shows.
				if (skin.hasUpdate()) {
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setText("更新");
                } else if (!compactMode && skin.isDownloaded()) {
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setText("已下载");
                } else {
                    vh.stateText.setVisibility(View.GONE);
                }

                if (skin.getName() != null)
                    vh.nameText.setText(skin.getName());

                vh.authorText.setText(skin.getAuthor());

                if (compactMode) {
                    vh.ratingBar.setVisibility(View.GONE);
                    vh.downloadCountText.setText(skin.getName());
                    vh.downloadCountText.setVisibility(View.VISIBLE);
                } else {
                    vh.ratingBar.setRating(skin.getRating());
                    vh.ratingBar.setVisibility(View.VISIBLE);
                    if (skin.getDownloadCount() <= 0) {
                        // INVISIBLE rather than GONE keeps the text's space in the layout for zero
                        // or negative counts.
                        vh.downloadCountText.setVisibility(View.INVISIBLE);
                    } else {
                        vh.downloadCountText.setText(countFormat.format(skin.getDownloadCount()));
                        vh.downloadCountText.setVisibility(View.VISIBLE);
                    }
                }

                // 未下载的在线皮肤用远程预览，否则用本地预览
                if (skin.isOnline() && !skin.isDownloaded()) {
                    // Uses the remote preview for online skins not yet downloaded, and otherwise
                    // the local file path, formed by plain concatenation with no separator added.
                    vh.imageKey = skin.getPreviewUrl();
                } else {
                    vh.imageKey = skin.getLocalDir() + skin.getPreviewFileName();
                }

                // May return null and report later through imageLoadListener; bindImage with false
                // then shows the loading spinner.
                Bitmap image = skinManager.loadPreview(skin.getSkinId(), vh.imageKey, vh.imageLoadListener);

                vh.bindImage(image, false);
            }

        }

        return convertView;
    }

    /**
     * Created without a Looper, so it runs on the thread that built the adapter. It checks the key
     * again because the cell can be rebound between posting and handling the message.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) msg.obj;
                if (TextUtils.equals(msg.getData().getString("key"), vh.imageKey))
                    vh.bindImage(vh.bitmap, true);
            }
            super.handleMessage(msg);
        }
    };

    public void setSkinList(WidgetSkinList skin_list) {
        this.skinList = skin_list;
    }

}
