/*
 * Fetches from the server a package list for the selected alarm voice and downloads the packages
 * one at a time in the background. requestVoiceUpdate starts a VoiceListFetchThread, which builds
 * signed request parameters through fillRequestParams, parses the reply into pendingPackages and
 * on success calls startNextDownload. Each VoiceApplyThread downloads one package through
 * DownVoiceManager, and its unzip-finish callback starts the next, so the queue drains in order.
 * loadVoices first picks the downloaded voice whose id matches the stored alarm id.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//播放数字语音包信息加载器
public class AlarmVoiceLoader {
    /**
     * Static, so it is shared by every loader and holds the latest apply thread. Only that thread
     * clears downloading when it ends.
     */
    private static Thread downloadThread;
    private DownVoiceManager voiceManager;
    private ConfigHelper settings;
    private AlarmItemList voiceList;
    private VoiceItemList pendingPackages;
    private VoiceItem currentPackage;
    private Context context;
    private AlarmItem selectedVoice;
    /**
     * Per loader: blocks requestVoiceUpdate while this loader's apply thread is marked running.
     */
    private boolean downloading = false;
    /**
     * Comma-separated city codes given to loadVoices. At one character or fewer, fillRequestParams
     * computes its own list instead.
     */
    private String citys = "";

    public AlarmVoiceLoader(Context context) {

        this.context = context.getApplicationContext();
        voiceManager = DownVoiceManager.getInstance(CalendarApp.appContext);
        selectedVoice = voiceManager.getCurrentItem();
        settings = ConfigHelper.getInstance(this.context);
    }

    /**
     * Does nothing while DownVoiceManager reports a download, when the SD card path is empty, or
     * while this loader is downloading. Otherwise it makes item current and selected, then starts
     * the list fetch. A failed fetch is left without any action.
     */
    protected void requestVoiceUpdate(AlarmItem item) {

        if (DownVoiceManager.isDownloading()) {
            return;
        }
        if (StorageUtil.getSdCardPath().length() < 1) {
            return;
        }

        if (downloading) {
            return;
        }
        voiceManager.setCurrentItem(item);
        selectedVoice = item;
        VoiceListFetchThread fetchThread = new VoiceListFetchThread(new VoiceListener() {

            @Override
            public void onSuccess(AlarmItem voice) {
                voiceManager.setCurrentItem(item);
                startNextDownload();
            }

            @Override
            public void onFailure(AlarmItem voice) {

            }
        });
        fetchThread.start();
    }

    /**
     * Returns early when nothing has been downloaded. If no downloaded id matches the stored id,
     * selectedVoice keeps the manager's current item taken in the constructor; when that is null,
     * nothing is requested.
     */
    public void loadVoices(String _citys) {
        citys = _citys;
        voiceList = new AlarmItemList();
        DownVoiceManager.loadDownloadedItems(voiceList);
        if (voiceList.size() == 0) {
            return;
        }
        int alarmId = AlarmConfig.readAlarmId();
        for (AlarmItem item : voiceList) {
            if (item.getId() == alarmId) {
                selectedVoice = item;
            }
        }
        if (selectedVoice != null) {
            requestVoiceUpdate(selectedVoice);
        }
    }

    //添加访问自定义参数
    public void fillRequestParams(UrlParams params) {
        // Requires selectedVoice to be set. A citys value longer than one character is sent as
        // given. Otherwise every saved city whose clip is not found under base/city/<sex> of the
        // stored voice is appended with a trailing comma; for example, missing codes 101 and 102
        // give "101,102,".
        params.putInt("id", selectedVoice.getId());
        params.put("verName", selectedVoice.getVerName());
        if(citys.length()>1)
        {
            params.put("citys",citys);
        }
        else
        {
            String citys = "";
            CityRepository cityRepo = WidgetDataManager.getInstance(context).getCityRepository();
            List<CityWeatherInfo> cityList = new ArrayList<CityWeatherInfo>();
            cityList.clear();
            cityRepo.loadCities(context, cityList);
            for(int i=0;i<cityList.size();i++) {

                // Looked up again for each city. When the stored id names no item, no city is
                // added and citys is sent empty.
                AlarmItem item = DownVoiceManager.loadItemByName("" + AlarmConfig.readAlarmId());
                if (item == null)
                {
                    continue;
                }
                String baseDir = StorageUtil.getBaseDir() + "/city/" + item.getSex();
                File localFile = StorageUtil.findFile(cityList.get(i).getCityCode()+".mp3",baseDir);
                if (localFile ==null) {
                    citys += cityList.get(i).getCityCode() + ",";
                }
            }
            params.put("citys",citys);

        }
        params.putInt("sex", selectedVoice.getSex());

    }

    /**
     * Both callbacks run on the fetch thread, not on the main thread.
     */
    public interface VoiceListener {
        void onSuccess(AlarmItem voice);

        void onFailure(AlarmItem voice);
    }

    /**
     * Downloads currentPackage for selectedVoice. Its unzip-finish callback starts the next
     * pending package, which chains the queue.
     */
    private class VoiceApplyThread extends Thread {
        @Override
        public void run() {
            super.run();
            downloading = true;
            DownVoiceManager.DownloadCallback callback = new DownVoiceManager.DownloadCallback() {
                @Override
                public void onUnzipStart(AlarmItem item) {

                }

                @Override
                public void onUnzipFinish(AlarmItem item) {
                    startNextDownload();
                }
            };
            Context context = AlarmVoiceLoader.this.context;
            if (voiceManager.downloadCityVoice(context, currentPackage, selectedVoice, callback)) {
            }
            // Only the newest apply thread clears the flag; an older thread finishing late leaves
            // it set.
            if (downloadThread == Thread.currentThread()) {
                downloading = false;
            }
        }
    }

    /**
     * Removes the head of pendingPackages and starts a thread for it. An empty or never-fetched
     * queue ends the chain.
     */
    public void startNextDownload() {
        if (pendingPackages != null && pendingPackages.size() > 0) {
            VoiceItem item = pendingPackages.get(0);
            if (item != null) {
                currentPackage = item;
                pendingPackages.remove(0);
                downloadThread = new VoiceApplyThread();
                downloadThread.start();
            }
        }
    }

    private class VoiceListFetchThread extends Thread {
        VoiceListener listener;

        public VoiceListFetchThread(VoiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();

            // Only success, failure and timeout results reach the listener; other result codes
            // call neither method.
            NetworkUtil winet = new NetworkUtil(context);
            String urlString = "http://api.weather.example/api/?act=203";
            String url = "";

            UrlParams urlParams = new UrlParams(urlString);

            fillRequestParams(urlParams);
            NetworkUtil.sign(urlParams);
            url = urlParams.toString();

            StringBuffer buf = new StringBuffer();
            int conType = winet.request(url, buf);

            if (conType == NetworkUtil.RESULT_SUCCESS) {
                // A fresh list replaces any queue left over from an earlier fetch before the first
                // download starts.
                pendingPackages = new VoiceItemList();
                pendingPackages.SetJsonString(buf.toString());
                listener.onSuccess(selectedVoice);
            } else if (conType == NetworkUtil.RESULT_FAILED || conType == NetworkUtil.RESULT_TIMEOUT) {
                listener.onFailure(selectedVoice);
            }

        }
    }

}
