/*
 * Binds the list of voice packs to rows that show name, size and preview, plus a button that
 * reflects each pack's state: in use, usable, downloading or downloadable. A tap on the in-use
 * pack broadcasts a play/stop toggle to the alarm receiver. A tap on another downloaded pack saves
 * it as current and starts its city pre-download. A tap on a pack not yet downloaded starts
 * startDownload. There, BeforeDownThread fetches the file URL from the pack's downAct, and the
 * static DownloadThread then downloads through DownVoiceManager. The thread reports to a
 * main-thread Handler, whose success path, onVoiceDownloaded, saves and announces the new pack.
 * DownVoiceManager.isDownloading, the per-adapter downloadingNow flag and the static
 * downloadThread together govern overlapping downloads.
 */
package com.ralrazo.UI.Alarm;

import android.Manifest;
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
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.android.update.IProgressListener;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.JsonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class VoiceGridAdapter extends MyBaseAdapter {
    private LayoutInflater inflater = null;
    private VoiceInfoList voiceList;
    private DecimalFormat sizeFormat = new DecimalFormat("###,###,###");
    private boolean enabled = false;
    private VoiceInfo selectedVoice;
    private DownVoiceManager voiceManager;
    private Context context;
    private ConfigHelper config;
    /**
     * Button text color for the actionable states; the in-use state uses white instead.
     */
    private int activeColor = Color.parseColor("#feb500");
    /**
     * Static, so a new adapter instance still refers to the last download thread started by any
     * instance.
     */
    private static Thread downloadThread;
    /**
     * Written by DownloadThread from its own thread and read by startDownload to refuse a second
     * start.
     */
    private boolean downloadingNow = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public VoiceGridAdapter(Context context) {
        // The application context is kept for toasts, broadcasts and threads, while the inflater
        // uses the passed context.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);

        voiceManager = DownVoiceManager.getInstance(CalendarApp.appContext);
        selectedVoice = this.voiceManager.getCurrentVoice();
        config = ConfigHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return voiceList != null ? voiceList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the VoiceInfo; callers must index voiceList to get the
        // pack.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.voice_downlist_item, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.voice_intro_name);
            holder.size = (TextView) convertView.findViewById(R.id.voice_intro_size);
            holder.preview = (ImageView) convertView.findViewById(R.id.voice_intro_preview);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.voice_intro_progress);
            holder.downloadButton = (Button) convertView.findViewById(R.id.voice_intro_btn_download);
            holder.downloadingButton = (Button) convertView.findViewById(R.id.voice_intro_btn_downloading);
            holder.divider = convertView.findViewById(R.id.line);
            // The holder is stored under a keyed tag, because the plain tag is overwritten with
            // the row's VoiceInfo further down.
            convertView.setTag(R.id.adapter_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.adapter_tag);
        }
        // The last row hides its divider; INVISIBLE keeps the row height the same as the others.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final ProgressBar progressBar = holder.progress;

        // Guards against a position beyond the current list; such a row is returned with only its
        // divider updated.
        if (position < voiceList.size()) {
            final VoiceInfo voice = voiceList.get(position);
            convertView.setTag(voice);
            synchronized (voice) {
                holder.title.setText(voice.getName());
                String sizeStr = FileHelp.formatFileSize(voice.getSize());
                holder.size.setText(sizeStr);
                // 如果已下载
                if (voice.isDownloaded()) {
                    // A downloaded pack whose id equals the saved config id is the one in use, so
                    // its button is disabled. Other downloaded packs get an enabled "use" button.
                    int configVoice = SaveConfig.readConfigInt();
                    if (voice.getId() == configVoice) {
                        holder.downloadButton.setText("使用中");
                        holder.downloadButton.setEnabled(false);
                        holder.downloadButton.setTextColor(Color.WHITE);
                        holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_yellow);
                    } else {
                        holder.downloadButton.setText("使用");
                        holder.downloadButton.setEnabled(true);
                        holder.downloadButton.setTextColor(activeColor);
                        holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
                    }
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    holder.downloadingButton.setVisibility(View.GONE);
                    // 未下载
                } else {
                    //正在下载
                    if (voice.getState() == 1) {
                        holder.downloadButton.setVisibility(View.INVISIBLE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.downloadingButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setEnabled(true);
                        holder.progress.setVisibility(View.GONE);
                        holder.downloadingButton.setVisibility(View.GONE);
                        holder.downloadButton.setText("下载");
                        holder.downloadButton.setTextColor(activeColor);
                        holder.downloadButton.setBackgroundResource(R.drawable.btn_voice_state_white);
                    }
                }

                //读取预览
                holder.iconUrl = voice.getIcon();
                // Sex 1 selects the male placeholder. Through VoiceInfo.getSex, a pack with id 2
                // always counts as male.
                int defaultPreviewId = voice.getSex() == 1 ? R.drawable.voice_preview_male : R.drawable.voice_preview_female;

                ImageUtil.withView(holder.preview)
                        .loadingPlaceholder(defaultPreviewId)
                        .url(holder.iconUrl)
                        .intoView(holder.preview);

                // The listener captures this binding's voice and progress bar, and each rebind of
                // a recycled row replaces it.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored silently while any pack download is in progress.
                        if (DownVoiceManager.isDownloading()) return;
                        selectedVoice = voice;
                        //已下载
                        if (voice.isDownloaded()) {
                            int configVoice = SaveConfig.readConfigInt();
                            // Tapping the in-use pack sends the alarm receiver an isStop flag
                            // opposite to SoundManager.stopped: when sound is stopped, isStop is
                            // false.
                            if (voice.getId() == configVoice) {
                                Intent intent = new Intent();
                                intent.putExtra("fromAlarm", false);
                                if (SoundManager.stopped) {
                                    intent.putExtra("isStop", false);
                                    Analytics.submitEvent(context, 51000000, "" + voice.getId());

                                } else {
                                    intent.putExtra("isStop", true);
                                    Analytics.submitEvent(context, 53000000, "" + voice.getId());

                                }
                                intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
                                context.sendBroadcast(intent);

                            } else {
                                //保存当前使用语音包
                                SaveConfig.writeConfig(String.valueOf(voice.getId()));
                                config.commit();
                                notifyDataSetChanged();
                                //预下载语音包
                                new VoiceCityDownload(context).startVoiceDownload(selectedVoice);
                                Analytics.submitEvent(context, 50000000, "" + voice.getId());
                            }

                            // 未下载
                        } else {
                            // State 0 starts a download once storage permission is granted. State
                            // 1 only resets the flag to 0 and redraws; the running threads are not
                            // told.
                            switch (voice.getState()) {
                                case 0:
                                    if (PermissionProcessor.hasPermissions(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        //触发下载事件
                                        startDownload(voice, progressBar);
                                        //触发updateView事件
                                        notifyDataSetChanged();
                                        Analytics.submitEvent(context, 49000000, "" + voice.getId());
                                    } else {
                                        //弹出权限申请dialog
                                        PermissionProcessor.getInstance().showStoragePermissionDialog(view.getContext());
                                    }
                                    break;
                                case 1:
                                    voice.setState(0);
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    }
                });

            }
        }
        return convertView;

    }

    protected void startDownload(final VoiceInfo voice, ProgressBar bar) {
        // Each guard shows a toast and leaves the pack's state unchanged.
        if (DownVoiceManager.isDownloading()) {
            ToastUtil.makeText(context, "已有语音包在下载，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (FileHelp.getSdCardPath().length() < 1) {
            ToastUtil.makeText(context, "未检测到SD卡，无法下载", Toast.LENGTH_SHORT).show();
            return;
        }
        if (downloadingNow) {
            ToastUtil.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }

        // State 1 is set before the network request, so the next redraw already shows the busy
        // button.
        voice.setState(1);
        ToastUtil.makeText(context, "下载中，请不要退出", Toast.LENGTH_SHORT).show();
        this.voiceManager.setCurrentVoice(voice);
        selectedVoice = voice;
        // The listener holds the bar weakly; if the bar is gone, progress updates are dropped.
        final WeakReference<ProgressBar> barRef = new WeakReference<>(bar);
        final IProgressListener listener = new IProgressListener() {
            @Override
            public void onProgress(final int progress) {
                final ProgressBar target = barRef.get();
                if (target != null) {
                    // onProgress can be called off the main thread, so the update is posted to the
                    // bar's own view queue.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setVisibility(View.VISIBLE);
                            // Small values are raised to a minimum so the bar is visibly started:
                            // 2 shows as 5, 37 shows as 37.
                            if (progress < 5) {
                                target.setProgress(5);
                            } else {
                                target.setProgress(progress);
                            }
                        }
                    });
                }
            }
        };
        //下载前去请求下载地址
        new BeforeDownThread(new OnRequestUrlListenter() {
            @Override
            public void onUrlReady(VoiceInfo info) {
                // DownloadThread reads the manager's current voice rather than taking a parameter,
                // so the voice is set here just before the thread starts.
                VoiceGridAdapter.this.voiceManager.setCurrentVoice(voice);
                voice.setState(1);//设置为正在下载状态
                try {
                    VoiceGridAdapter.downloadThread = new DownloadThread(VoiceGridAdapter.this, context);
                    ((DownloadThread) VoiceGridAdapter.downloadThread).setProgressListener(listener);
                    VoiceGridAdapter.downloadThread.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    CrabSDK.uploadException(e);
                }

            }

            @Override
            public void onUrlFailed(VoiceInfo info) {
                // This callback runs on the worker thread, so the toast and the list refresh are
                // moved onto the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        voice.setState(0);
                        notifyDataSetChanged();

                    }
                });
            }
        }).start();

    }

    /**
     * Runs on the main thread from the download Handler. It saves the pack as current, marks it
     * downloaded and writes its JSON into the pack's directory, named by id. It then broadcasts
     * "downloaded" and an alarm switch, and starts the per-city pre-download. A null adapter only
     * skips the list refresh.
     */
    public static void onVoiceDownloaded(final int updateFlag, VoiceGridAdapter adapter, final Context context, VoiceInfo info) {
        //先获取已选择并正在使用的语音包id
        final int configVoice = SaveConfig.readConfigInt();
        //保存当前使用语音包
        SaveConfig.writeConfig(String.valueOf(info.getId()));
        info.setDownloaded(true);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        JsonUtils.writeJsonFile(DownVoiceManager.VOICE_DIR + info.getId() + File.separator, info, "" + info.getId());
        //发送语音包下载完广播
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ralrazo.voice.downloaded");
        context.sendBroadcast(broadcastIntent);
        //发送语音包切换广播
        Intent intent = new Intent();
        intent.putExtra("fromAlarm", false);
        // isStop is the opposite of SoundManager.stopped, the same rule as the in-use tap in
        // getView.
        if (SoundManager.stopped) {
            intent.putExtra("isStop", false);

        } else {
            intent.putExtra("isStop", true);

        }
        intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
        context.sendBroadcast(intent);

        //预下载语音包
        new VoiceCityDownload(context).startVoiceDownload(info);
    }

    /**
     * Static and holding the adapter only weakly, so a finished or discarded adapter can be
     * collected while the download runs.
     */
    private static class DownloadThread extends Thread {
        private WeakReference<VoiceGridAdapter> adapterRef;

        private Context context;
        private WeakReference<IProgressListener> listenerRef;
        /**
         * Built on the main looper during field initialization, so every message is handled on the
         * UI thread, whichever thread created this object.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Any message carrying a ViewHolder shows that holder's bitmap first, whatever its
                // what code.
                if (msg.obj != null) {
                    //显示bitmap
                    if (msg.obj instanceof ViewHolder) {
                        ViewHolder itemHolder = (ViewHolder) msg.obj;
                        itemHolder.showPreview(itemHolder.bitmap, true);
                    }
                }
                try {
                    switch (msg.what) {
                        case 2: {
                            if (msg.obj != null) {
                                if (msg.obj instanceof Bitmap) {
                                }
                            }
                        }
                        break;

                        // Message 6 refreshes the list before the download begins. If the adapter
                        // is gone, it returns early and skips super.handleMessage.
                        case 6: {
                            if (adapterRef != null) {
                                VoiceGridAdapter adapter = adapterRef.get();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            return;

                        }
                        //下载完成
                        case 3: {
                            VoiceInfo voice = DownVoiceManager.getInstance(context).getCurrentVoice();
                            // The pack is taken from the manager at handling time, and
                            // adapterRef.get() may be null, which onVoiceDownloaded accepts.
                            onVoiceDownloaded(msg.arg1, adapterRef.get(), context, voice);
                            break;
                        }
                        case 4: {
                            // arg1 1 marks a failed update of an already installed pack, which
                            // gets a different message from a first download.
                            String text = msg.arg1 == 1 ? "　更新失败。\n若错误，请重新设置。" : "下载失败，建议使用wifi下载";
                            ToastUtil.makeText(context, text, Toast.LENGTH_SHORT).show();
                            VoiceGridAdapter failedAdapter = adapterRef.get();
                            if (failedAdapter != null) {
                                failedAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        case 5: {
                            ToastUtil.makeText(context, "当前语音包正在使用中，切换至默认语音包。", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };

        public DownloadThread(VoiceGridAdapter adapter, Context context) {
            this.adapterRef = new WeakReference<VoiceGridAdapter>(adapter);
            this.context = context;
        }

        public void setProgressListener(IProgressListener listener) {
            this.listenerRef = new WeakReference<IProgressListener>(listener);
        }
        public void run() {
            super.run();
            // The adapter is read once. If it was already collected, the progress flag is simply
            // not set and the thread's own context is used.
            VoiceGridAdapter adapter = adapterRef.get();

            DownVoiceManager downVoiceManager = DownVoiceManager.getInstance(context);

            final VoiceInfo voice = downVoiceManager.getCurrentVoice();
            if (adapter != null) {
                adapter.downloadingNow = true;
            }
            // Captured before the download, because installed is set to true once the download
            // succeeds.
            boolean isUpdate = voice.isInstalled();

            Context context = adapter != null ? adapter.context : this.context;
            IProgressListener listener = this.listenerRef != null ? listenerRef.get() : null;
            // Sent before the blocking download so the list shows the busy state at once.
            handler.obtainMessage(6).sendToTarget();
            // Blocks until the pack is downloaded or fails; progress goes to the weakly held
            // listener, which may be null.
            if (downVoiceManager.downloadVoice(context, voice, null, listener)) {
                if (!isUpdate) {
                    voice.setInstalled(true);
                }

                voice.setDownloaded(true);
                // arg1 carries the update flag: 1 for a re-download of an installed pack, 0 for a
                // first install.
                handler.sendMessage(handler.obtainMessage(3, isUpdate ? 1 : 0, 0));
            } else {
                // State is reset before message 4 is sent, so the refresh it triggers shows the
                // download button again.
                voice.setState(0);
                handler.sendMessage(handler.obtainMessage(4, isUpdate ? 1 : 0, 0));
            }
            if (adapter != null) {
                adapter.downloadingNow = false;
            }
        }
    }

    /**
     * 列表项视图
     */
    class ViewHolder {
        TextView title;
        TextView size;
        ImageView preview;
        ProgressBar progress;
        Button downloadButton;
        Button downloadingButton;
        View divider;
        String iconUrl = "";
        Bitmap bitmap = null;

        /**
         * A null bitmap leaves the row unchanged; otherwise it hides the progress bar and shows
         * the image.
         */
        public void showPreview(Bitmap bitmap, boolean downloaded) {
            if (bitmap != null) {
                this.progress.setVisibility(View.GONE);
                this.preview.setImageBitmap(bitmap);
                this.preview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setVoiceList(VoiceInfoList voiceList) {
        this.voiceList = voiceList;
    }

    private class BeforeDownThread extends Thread {
        OnRequestUrlListenter listener;
        /**
         * Fixed at construction, so later changes to selectedVoice do not redirect a request
         * already under way.
         */
        private final VoiceInfo voice = VoiceGridAdapter.this.selectedVoice;

        public BeforeDownThread(OnRequestUrlListenter listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            HttpToolKit toolKit = new HttpToolKit(context);
            StringBuffer jsonData = new StringBuffer();
            // The request URL is the pack's downAct plus the common parameters; it needs downAct
            // to be non-null.
            UrlParse parse = new UrlParse(voice.getDownAct());
            HttpToolKit.appendCommonParams(parse);
            String url = parse.toString();
            int type = toolKit.doGet(url, jsonData);
            if (type == HttpToolKit.RESULT_SUCCESS) {
                // Stores the file URL from the reply. onUrlReady is called even if that parse
                // fails, and any other result code calls neither callback.
                voice.loadFileUrl(jsonData.toString());
                listener.onUrlReady(voice);
            } else if (type == HttpToolKit.RESULT_FAIL || type == HttpToolKit.RESULT_ERROR) {
                listener.onUrlFailed(voice);
            }

        }

    }

    public interface OnRequestUrlListenter {
        void onUrlReady(VoiceInfo info);

        void onUrlFailed(VoiceInfo info);
    }
}
