/*
 * Lists alarm voice packages with one button per row that uses, downloads or resets a package, and
 * runs downloads on background threads. Tapping an undownloaded row calls downloadVoice, which
 * starts a VoiceInfoFetchThread for the file info. On success, a VoiceDownloadThread downloads the
 * manager's current item and posts result codes to a main-looper handler. The handler's success
 * path, onVoiceDownloaded, stores the voice as the alarm voice, broadcasts, and requests its city
 * clips. Each row's state comes from the item's visible flag and rank, and setVoices must be
 * called before rows are shown.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.core.PermissionManager;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.android.update.ProgressListener;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;
import com.nd.calendar.util.FileUtils;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class VoiceListAdapter extends BaseListAdapter {

    /**
     * Static, so the reference outlives the adapter; it holds the latest download thread started.
     */
    private static Thread downloadThread;

    private LayoutInflater inflater = null;
    private AlarmItemList voices;
    private DownVoiceManager voiceManager;
    private AlarmItem selectedVoice;
    private ConfigHelper settings;
    private DecimalFormat formatter = new DecimalFormat("###,###,###");

    private boolean downloadEnabled = false;
    private Context context;
    private int highlightColor = Color.parseColor("#feb500");
    /**
     * Set by a running VoiceDownloadThread for its adapter, so downloadVoice refuses a second
     * download here.
     */
    private boolean downloading = false;

    public VoiceListAdapter(Context context) {
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.voiceManager = DownVoiceManager.getInstance(CalendarApp.appContext);
        this.selectedVoice = voiceManager.getCurrentItem();
        this.settings = ConfigHelper.getInstance(context);
    }

    public void setDownloadEnabled(boolean enabled) {
        this.downloadEnabled = enabled;
    }

    @Override
    public int getCount() {
        return voices != null ? voices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is stored under R.id.adapter_tag, while the plain tag later receives the row's
     * item, so the two tags coexist on one view. The last row hides its divider.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceViewHolder voiceViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.voice_downlist_item, parent, false);
            voiceViewHolder = new VoiceViewHolder();
            voiceViewHolder.nameView = (TextView) convertView.findViewById(R.id.voice_intro_name);
            voiceViewHolder.sizeView = (TextView) convertView.findViewById(R.id.voice_intro_size);
            voiceViewHolder.previewView = (ImageView) convertView.findViewById(R.id.voice_intro_preview);
            voiceViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.voice_intro_progress);
            voiceViewHolder.downloadButton = (Button) convertView.findViewById(R.id.voice_intro_btn_download);
            voiceViewHolder.downloadingButton = (Button) convertView.findViewById(R.id.voice_intro_btn_downloading);
            voiceViewHolder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(R.id.adapter_tag, voiceViewHolder);
        } else {
            voiceViewHolder = (VoiceViewHolder) convertView.getTag(R.id.adapter_tag);
        }

        if (position == getCount() - 1) {
            voiceViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            voiceViewHolder.divider.setVisibility(View.VISIBLE);
        }
        final ProgressBar progressBar = voiceViewHolder.progressBar;

        // A position past the end of voices leaves the row as it was recycled.
        if (position < voices.size()) {
            final AlarmItem item = voices.get(position);
            convertView.setTag(item);
            // Locked on the item while its fields are read, since the fetch and handler code also
            // change its rank and visibility.
            synchronized (item) {
                voiceViewHolder.nameView.setText(item.getName());
                String sizeString = StorageUtil.formatSize(item.getSize());
                voiceViewHolder.sizeView.setText(sizeString);
                // There are three states. A visible item shows "in use" when its id matches the
                // stored alarm id and "use" otherwise. Rank 1 shows the progress bar and the
                // downloading button. Anything else shows "download".
                if (item.isVisible()) {
                    int alarmId = AlarmConfig.readAlarmId();

                    if (item.getId() == (alarmId)) {
                        voiceViewHolder.downloadButton.setText("使用中");
                        voiceViewHolder.downloadButton.setEnabled(false);
                        voiceViewHolder.downloadButton.setTextColor(Color.WHITE);
                        voiceViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_yellow);
                    } else {
                        voiceViewHolder.downloadButton.setText("使用");
                        voiceViewHolder.downloadButton.setEnabled(true);
                        voiceViewHolder.downloadButton.setTextColor(highlightColor);
                        voiceViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
                    }
                    voiceViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    voiceViewHolder.progressBar.setVisibility(View.GONE);
                    voiceViewHolder.downloadingButton.setVisibility(View.GONE);
                } else if (item.getRank() == 1) {
                    voiceViewHolder.downloadButton.setVisibility(View.INVISIBLE);
                    voiceViewHolder.progressBar.setVisibility(View.VISIBLE);
                    voiceViewHolder.downloadingButton.setVisibility(View.VISIBLE);
                } else {
                    voiceViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    voiceViewHolder.downloadButton.setEnabled(true);
                    voiceViewHolder.progressBar.setVisibility(View.GONE);
                    voiceViewHolder.downloadingButton.setVisibility(View.GONE);
                    voiceViewHolder.downloadButton.setText("下载");
                    voiceViewHolder.downloadButton.setTextColor(highlightColor);
                    voiceViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
                }

                String url = item.getIcon();
                voiceViewHolder.previewUrl = url;
                // Sex 1 gets the male placeholder, and any other value gets the female one.
                int defaultImage = (item.getSex() == 1 ? R.drawable.voice_preview_male
                        : R.drawable.voice_preview_female);
                ImageLoader.with((View) voiceViewHolder.previewView).placeholder(defaultImage).load(url).into(voiceViewHolder.previewView);

                // Ignored while any download runs. Tapping the in-use row broadcasts to the alarm
                // receivers with isStop true when a player is running, otherwise false. Another
                // downloaded row becomes the alarm voice: its id is stored, the list redraws, and
                // its city clips are requested. On an undownloaded row, rank 0 starts a download
                // and rank 1 resets to 0.
                voiceViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DownVoiceManager.isDownloading()) {
                            return;
                        }

                        // Set before branching, because VoiceInfoFetchThread takes selectedVoice,
                        // not the item.
                        selectedVoice = item;

                        if (item.isVisible()) {
                            int alarmId = AlarmConfig.readAlarmId();

                            if (item.getId() == (alarmId)) {
                                Intent intent = new Intent();
                                intent.putExtra("fromAlarm", false);
                                if (AlarmSoundPlayer.stopped == false) {
                                    intent.putExtra("isStop", true);
                                    Analytics.submitEvent(VoiceListAdapter.this.context, 53000000, String.valueOf(item.getId()));
                                } else {
                                    intent.putExtra("isStop", false);
                                    Analytics.submitEvent(VoiceListAdapter.this.context, 51000000, String.valueOf(item.getId()));
                                }
                                intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
                                context.sendBroadcast(intent);
                            } else {
                                AlarmConfig.writeAlarmId(String.valueOf(item.getId()));
                                settings.commit();
                                VoiceListAdapter.this.notifyDataSetChanged();
                                new AlarmVoiceLoader(context).requestVoiceUpdate(selectedVoice);
                                Analytics.submitEvent(context, 50000000, item.getId() + "");
                            }
                        } else {
                            switch (item.getRank()) {
                            case 0:
                                // Without write permission, only the prompt shows and nothing is
                                // downloaded by this tap.
                                if (!com.yanzhenjie.permission.AndPermission.hasPermissions(v.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    PermissionManager.getInstance().showStoragePrompt(v.getContext());
                                } else {
                                    downloadVoice(item, progressBar);
                                    VoiceListAdapter.this.notifyDataSetChanged();
                                    Analytics.submitEvent(context, 49000000, item.getId() + "");
                                }
                                break;
                            case 1:
                                // A tap on a downloading row only resets the shown state; the
                                // running thread is not touched here.
                                item.setRank(0);
                                VoiceListAdapter.this.notifyDataSetChanged();
                                break;
                            default:
                                break;
                            }

                        }

                    }
                });

            }

        }
        return convertView;
    }

    /**
     * Refuses with a toast when any download runs, when the SD card path is empty, or when this
     * adapter is downloading. Otherwise it marks the item rank 1 and makes it current and
     * selected, then fetches its file info. The download itself starts in the fetch's success
     * callback.
     */
    protected void downloadVoice(final AlarmItem item, final ProgressBar bar) {
        if (DownVoiceManager.isDownloading()) {
            Toast.makeText(context, "已有语音包在下载，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StorageUtil.getSdCardPath().length() < 1) {
            Toast.makeText(context, "未检测到SD卡，无法下载", Toast.LENGTH_SHORT).show();
            return;
        }

        if (downloading) {
            Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        item.setRank(1);
        Toast.makeText(context, "下载中，请不要退出", Toast.LENGTH_SHORT).show();
        voiceManager.setCurrentItem(item);
        selectedVoice = item;
        // Held weakly, so the listener does not keep a recycled row's bar alive; progress is
        // dropped once the bar is gone.
        final WeakReference<ProgressBar> barRef = new WeakReference<ProgressBar>(bar);
        final ProgressListener listener = new ProgressListener() {

            @Override
            public void onProgress(final int progress) {
                final ProgressBar progressBar = barRef.get();
                if (progressBar != null) {
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            // Values below 5 draw as 5, so a started download is visible on the
                            // bar. For example, 0 and 3 both draw 5, and 40 draws 40.
                            if (progress < 5) {
                                progressBar.setProgress(5);
                            } else {
                                progressBar.setProgress(progress);
                            }
                        }
                    });
                }
            }
        };
        VoiceInfoFetchThread fetchThread = new VoiceInfoFetchThread(new VoiceInfoListener() {

            @Override
            public void onSuccess(AlarmItem voice) {

                // Runs on the fetch thread. The download thread downloads the manager's current
                // item, so this item is made current first.
                voiceManager.setCurrentItem(item);
                item.setRank(1);
                try {
                    downloadThread = new VoiceDownloadThread(VoiceListAdapter.this, context);
                    ((VoiceDownloadThread) downloadThread).setListener(listener);
                    downloadThread.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    CrabSDK.uploadException(e);
                }
            }

            @Override
            public void onFailure(AlarmItem voice) {
                // Posted to the main looper because this callback runs on the fetch thread, while
                // the toast and the list redraw belong on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(VoiceListAdapter.this.context, "下载失败", Toast.LENGTH_SHORT).show();
                        item.setRank(0);
                        VoiceListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });
        fetchThread.start();

    }

    /**
     * Static and holds weak references, so a running download does not keep the adapter alive. It
     * downloads the manager's current item and reports to the handler: 6 redraws at the start, 3
     * follows success, and 4 follows failure. arg1 is 1 when the item was already enabled
     * beforehand.
     */
    private static class VoiceDownloadThread extends Thread {

        private WeakReference<VoiceListAdapter> adapterRef;
        private WeakReference<ProgressListener> listenerRef;
        private Context context;

        public VoiceDownloadThread(VoiceListAdapter adapter, Context context) {
            adapterRef = new WeakReference<VoiceListAdapter>(adapter);
            this.context = context;
        }

        public void setListener(ProgressListener listener) {
            listenerRef = new WeakReference<ProgressListener>(listener);
        }

        /**
         * Built with the thread object and bound to the main looper, so each message is handled on
         * the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && msg.obj instanceof VoiceViewHolder) {
                    VoiceViewHolder viewHolder = (VoiceViewHolder) msg.obj;
                    viewHolder.setPreview(viewHolder.previewBitmap, true);
                }
                try {
                    switch (msg.what) {
                    case 2:
                        if (msg.obj != null && msg.obj instanceof Bitmap) {
                        }
                        break;
                    case 4:
                        // arg1 1 selects the update-failed text, and 0 selects the text suggesting
                        // a retry over wifi.
                        String errorMsg = msg.arg1 == 1 ? "　更新失败。\n若错误，请重新设置。" : "下载失败，建议使用wifi下载";
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        // Resets the current item to rank 0, so its row offers download again.
                        AlarmItem failedItem = DownVoiceManager.getInstance(context).getCurrentItem();
                        if (failedItem != null) {
                            failedItem.setRank(0);
                        }
                        VoiceListAdapter failedAdapter = adapterRef.get();
                        if (failedAdapter != null) {
                            failedAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        AlarmItem oldItem = DownVoiceManager.getInstance(context).getCurrentItem();
                        onVoiceDownloaded(msg.arg1, adapterRef.get(), context, oldItem);
                        break;
                    case 5:
                        String string = "当前语音包正在使用中，切换至默认语音包。";
                        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        // If the adapter has been collected, the handler returns before
                        // super.handleMessage; otherwise the list redraws to show the progress
                        // state.
                        if (adapterRef != null) {
                            VoiceListAdapter adapter = adapterRef.get();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return;
                    default:
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                super.handleMessage(msg);
            }
        };

        /**
         * Marks the adapter as downloading and redraws through message 6, then downloads with no
         * unzip callback. On success it enables the item if it was not enabled and makes it
         * visible before sending message 3.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            super.run();
            VoiceListAdapter adapter = adapterRef.get();
            DownVoiceManager voiceManager = DownVoiceManager.getInstance(context);
            AlarmItem currentVoice = voiceManager.getCurrentItem();
            if (adapter != null) {
                adapter.downloading = true;
            }
            // Needs a current item in the manager, which downloadVoice sets before the fetch.
            boolean originEnabled = currentVoice.isEnabled();
            DownVoiceManager.DownloadCallback callback = null;
            // Prefers the adapter's application context and falls back to the one passed in once
            // the adapter is collected.
            Context context = adapter != null ? adapter.context : this.context;
            ProgressListener listener = listenerRef != null ? listenerRef.get() : null;
            handler.obtainMessage(6).sendToTarget();
            if (voiceManager.downloadVoice(context, currentVoice, callback, listener)) {
                if (!originEnabled) {
                    currentVoice.setEnabled(true);
                }
                currentVoice.setVisible(true);
                handler.sendMessage(handler.obtainMessage(3, originEnabled ? 1 : 0, 0));
            } else {
                handler.sendMessage(handler.obtainMessage(4, originEnabled ? 1 : 0, 0));
            }

            // Cleared only after the result message is queued, so downloadVoice keeps refusing
            // until then.
            if (adapter != null) {
                adapter.downloading = false;
            }
        }
    }

    /**
     * Makes the downloaded voice the alarm voice: it writes the voice's id to the config file,
     * marks the voice visible, and redraws. It then saves the voice as JSON under rootDir,
     * broadcasts the voice-downloaded action, broadcasts to the alarm receivers with isStop true
     * when a player is running, and finally requests the voice's city clips.
     */
    public static void onVoiceDownloaded(final int option, VoiceListAdapter adapter, Context context, AlarmItem currentVoice) {
        int id = AlarmConfig.readAlarmId();

        AlarmConfig.writeAlarmId(String.valueOf(currentVoice.getId()));

        currentVoice.setVisible(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // For example, id 12 writes into rootDir + "12" + separator, with "12" as the last
        // argument.
        FileUtils.writeJson(DownVoiceManager.rootDir + currentVoice.getId() + File.separator, currentVoice,
                "" + currentVoice.getId());

        Intent intent = new Intent();
        intent.setAction("com.ralrazo.voice.downloaded");
        context.sendBroadcast(intent);

        intent = new Intent();
        intent.putExtra("fromAlarm", false);
        if (AlarmSoundPlayer.stopped == false) {
            intent.putExtra("isStop", true);
        } else {
            intent.putExtra("isStop", false);
        }
        intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
        context.sendBroadcast(intent);

        new AlarmVoiceLoader(context).requestVoiceUpdate(currentVoice);
    }

    /**
     * Takes selectedVoice when it is created, so a later tap does not change which item is
     * queried and filled. Result codes other than success, failed or timeout show no message.
     */
    private class VoiceInfoFetchThread extends Thread {
        VoiceInfoListener listener;
        private final AlarmItem voice = selectedVoice;

        public VoiceInfoFetchThread(VoiceInfoListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            NetworkUtil winet = new NetworkUtil(context);

            StringBuffer buf = new StringBuffer();
            // The URL is the voice's down act with a signature added; no other parameters are put
            // in.
            UrlParams params = new UrlParams(voice.getDownAct());
            NetworkUtil.sign(params);
            int conType = winet.request(params.toString(), buf);
            if (conType == NetworkUtil.RESULT_SUCCESS) {
                // The voice's file info is filled from the reply before onSuccess, which then
                // starts the download thread.
                voice.readFileInfoFromString(buf.toString());
                listener.onSuccess(voice);
            } else if (conType == NetworkUtil.RESULT_FAILED || conType == NetworkUtil.RESULT_TIMEOUT) {
                listener.onFailure(voice);
            }
        }
    }

    public void setVoices(AlarmItemList voices) {
        this.voices = voices;
    }

    /**
     * Holds the row's views plus preview state; previewUrl records the icon url last bound to the
     * row.
     */
    class VoiceViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView previewView;
        ProgressBar progressBar;
        Button downloadButton;
        Button downloadingButton;
        View divider;

        String previewUrl = "";
        Bitmap previewBitmap = null;

        /**
         * A null bitmap leaves the row unchanged; otherwise the progress bar is hidden and the
         * preview shown.
         */
        public void setPreview(Bitmap bitmap, boolean animate) {
            if (bitmap != null) {
                progressBar.setVisibility(View.GONE);
                previewView.setImageBitmap(bitmap);
                previewView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called on the fetch thread; downloadVoice's onFailure posts to the main looper itself.
     */
    public interface VoiceInfoListener {
        void onSuccess(AlarmItem voice);

        void onFailure(AlarmItem voice);
    }

}
