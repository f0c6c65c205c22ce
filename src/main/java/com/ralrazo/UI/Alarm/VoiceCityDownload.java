/*
 * Pre-downloads the per-city audio clips for one voice pack in the background. loadVoices picks
 * the local pack whose id matches the saved config id and passes it to startVoiceDownload. That
 * method starts a BeforeDownThread, which builds the request through addRequestParams and fills
 * cityVoiceList from the JSON reply. On success, downloadNextCity takes the head of that list and
 * starts a DownloadThread. The thread's unzip-end callback calls downloadNextCity again, so cities
 * are fetched one at a time until the list is empty. The downloading flag and the static
 * downloadThread are shared by all of these threads.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.weather.CityManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.FileHelp;

public class VoiceCityDownload
{
    /**
     * Local voice packs read from storage by loadVoices; it is rebuilt on every call.
     */
    private VoiceInfoList voiceList;
    /**
     * Queue of cities still to fetch, replaced by each successful request; downloadNextCity
     * consumes it from the front.
     */
    private CityVoiceInfoList cityVoiceList;
    private VoiceInfo selectedVoice;
    private CityVoiceInfo currentCityVoice;
    private DownVoiceManager voiceManager;
    private Context context;
    /**
     * City list passed to loadVoices; addRequestParams sends it as-is only when it is longer than
     * one character.
     */
    private String cityNames = "";
    /**
     * Set by a DownloadThread while it runs and cleared only by the most recently started one;
     * startVoiceDownload refuses to start while it is true.
     */
    private boolean downloading = false;
    /**
     * Static, so it holds the latest city thread started by any instance, not just this one.
     */
    private static Thread downloadThread;
    private ConfigHelper config;

    public VoiceCityDownload(Context context)
    {
        this.context = context.getApplicationContext();

        // The manager's current voice is the starting selection and may be null; loadVoices can
        // replace it with the pack saved in config.
        voiceManager = DownVoiceManager.getInstance(CalendarApp.appContext);
        selectedVoice = this.voiceManager.getCurrentVoice();
        config = ConfigHelper.getInstance(this.context);
    }

    /**
     * 预下载语音包
     *
     */
    protected void startVoiceDownload(final VoiceInfo voice)
    {
        // Each guard returns silently: another pack download is running, there is no SD card path,
        // or a city chain is already running.
        if (DownVoiceManager.isDownloading()) {
            return;
        }
        if (FileHelp.getSdCardPath().length() < 1) {
            return;
        }
        if (downloading) {
            return;
        }
        // The selection is recorded before the request, because addRequestParams reads
        // selectedVoice on the worker thread.
        this.voiceManager.setCurrentVoice(voice);
        selectedVoice = voice;
        new BeforeDownThread(new OnRequestUrlListenter() {
            @Override
            public void onUrlReady(VoiceInfo info) {
                //请求成功后开始下载第一个城市
                VoiceCityDownload.this.voiceManager.setCurrentVoice(voice);
                downloadNextCity();
            }

            // Nothing happens on failure: no city download starts and the old list, if any, stays
            // in place.
            @Override
            public void onUrlFailed(VoiceInfo info) {

            }
        }).start();
    }

    /**
     * 加载语音包列表
     */
    public void loadVoices(String cityNames)
    {
        this.cityNames = cityNames;
        this.voiceList = new VoiceInfoList();
        DownVoiceManager.loadLocalVoices(this.voiceList);
        // With no local packs there is nothing to select, so no download is attempted.
        if (this.voiceList.size() == 0) {
            return;
        }
        final int configVoice = SaveConfig.readConfigInt();
        // The loop has no break, so if several packs share the saved id, the last one wins; if
        // none matches, selectedVoice keeps its constructor value.
        for (VoiceInfo info : voiceList) {
            if (info.getId() == configVoice) {
                selectedVoice = info;
            }
        }
        if (selectedVoice != null)
        {
            startVoiceDownload(selectedVoice);
        }
    }

    /**
     * Called on the BeforeDownThread worker. It needs selectedVoice to be non-null, since it reads
     * its id, version name and sex.
     */
    public void addRequestParams(UrlParse parse) {
        parse.addIntParam("id", selectedVoice.getId());
        parse.addParam("verName", selectedVoice.getVerName());
        // With no usable city list from the caller, the list is rebuilt from the city manager:
        // each city without a local clip is added as "Name,". For example, with cities A and B and
        // only B.mp3 on disk, the result is "A,", trailing comma included.
        if (cityNames.length() > 1) {
            parse.addParam("citys", cityNames);
        } else {
            StringBuilder citiesBuilder = new StringBuilder();
            int cityCount = CityManager.getInstance().getCityCount();
            for (int i = 0; i < cityCount; i++) {
                // The pack is looked up from the saved config id, not from selectedVoice. The
                // lookup is the same on every pass, so if it is not found, every city is skipped
                // and an empty list is sent.
                VoiceInfo voice = DownVoiceManager.findVoiceInfo("" + SaveConfig.readConfigInt());
                if (voice == null) {
                    continue;
                }
                String dirPath = FileHelp.getDataDir() + "/city/" + voice.getSex();
                String cityFileName = CityManager.getInstance().getCity(i).getName() + ".mp3";
                if (FileHelp.findFile(cityFileName, dirPath) == null) {
                    citiesBuilder.append(CityManager.getInstance().getCity(i).getName()).append(",");
                }
            }
            parse.addParam("citys", citiesBuilder.toString());
        }
        parse.addIntParam("sex", selectedVoice.getSex());
    }

    /**
     * 下载下个城市语音包
     *
     */
    public void downloadNextCity() {
        // A null or empty queue ends the chain; this is also the normal stop after the last city.
        if (cityVoiceList == null || cityVoiceList.size() <= 0) return;
        // 取第一个城市，并删除
        CityVoiceInfo cityVoice = cityVoiceList.get(0);
        if (cityVoice != null) {
            currentCityVoice = cityVoice;
            cityVoiceList.remove(0);
            downloadThread = new DownloadThread();
            downloadThread.start();
        }

    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            super.run();
            downloading = true;
            DownVoiceManager.OnUnzipListenter listener = new DownVoiceManager.OnUnzipListenter() {
                @Override
                public void onUnzipStart(VoiceInfo info) {
                }

                @Override
                public void onUnzipEnd(VoiceInfo info) {
                    // Chains the next city from inside the unzip callback, so a new DownloadThread
                    // may replace the static field before this one finishes.
                    downloadNextCity();
                }
            };
            // The download blocks this thread; its boolean result does not change what happens
            // next.
            if (voiceManager.downloadCityVoice(context, currentCityVoice, selectedVoice, listener)) {
            }
            // Only the newest thread clears the flag. An older thread finishing after onUnzipEnd
            // has already started its successor leaves the flag set for that successor.
            if (downloadThread == this) {
                downloading = false;
            }
        }
    }

    private class BeforeDownThread extends Thread {
        OnRequestUrlListenter listener;

        public BeforeDownThread(OnRequestUrlListenter listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            HttpToolKit toolKit = new HttpToolKit(context);
            UrlParse parse = new UrlParse("http://voice.example/api/?act=203");
            addRequestParams(parse);
            // Common parameters are appended after the voice and city parameters, just before the
            // URL string is built.
            HttpToolKit.appendCommonParams(parse);
            String url = parse.toString();
            StringBuffer jsonData = new StringBuffer();
            int type = toolKit.doGet(url, jsonData);
            if (type == HttpToolKit.RESULT_SUCCESS) {
                // A fresh list replaces the old queue entirely, so cities left from an earlier
                // request are dropped.
                cityVoiceList = new CityVoiceInfoList();
                cityVoiceList.SetJsonString(jsonData.toString());
                listener.onUrlReady(selectedVoice);
            } else if (type == HttpToolKit.RESULT_FAIL || type == HttpToolKit.RESULT_ERROR) {
                listener.onUrlFailed(selectedVoice);
            }

        }
    }

    /**
     * Both callbacks run on the BeforeDownThread worker, not on the main thread.
     */
    public interface OnRequestUrlListenter {
        void onUrlReady(VoiceInfo info);

        void onUrlFailed(VoiceInfo info);
    }
}
