/*
 * Drives the home card that shows the selected city's name, up to eight scene photos and a fixed
 * last slot that opens the nearby scene list. The constructor binds that fixed slot and registers
 * a broadcast receiver. updateCity compares the selected city with the cached cityCode and, when a
 * reload is needed, calls refreshWeather, which calls loadScenes; that method requests scenes in
 * the background and fills the slots through bindScenes. Weather-update broadcasts re-enter the
 * same path, directly when offline or through a worker thread and the main-thread handler when
 * online. Taps on the slots open either a scene's detail screen with the whole loaded list or the
 * scene activity.
 */
package com.ralrazo.UI.homecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CitySceneRequest.CitySceneRequest;
import com.ralrazo.request.CitySceneRequest.CitySceneRequestParams;
import com.ralrazo.request.CitySceneRequest.CitySceneResult;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.IntentObjectUtil;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class CitySceneHolder extends BaseHolder<CitySceneResult> implements View.OnClickListener{
    private TextView cityNameView;
    private ImageView locationIcon;
    /**
     * Nine slot ids in display order: indices 0–7 hold fetched scenes, and index 8 is the fixed
     * nearby entry bound in the constructor.
     */
    private int[] sceneViewIds;
    /**
     * City whose scenes were last requested; empty means none, and updateCity compares against it
     * to skip reloading the same city.
     */
    private String cityCode;
    /**
     * Scenes from the latest bindScenes, rebuilt on each result that has items; passed whole to
     * the detail screen when a slot is tapped.
     */
    private ArrayList<SceneInfo> scenes;
    private CitySceneResult cityResult;
    /**
     * Optional; refreshed on each weather broadcast whose id is above 0.
     */
    private RefreshListener lineCard;
    private WidgetDataManager weatherController = null;

    public CitySceneHolder(View view) {
        super(view);

        cityNameView = (TextView) itemView.findViewById(R.id.tv_city);
        locationIcon = (ImageView) itemView.findViewById(R.id.iv_location);
        itemView.findViewById(R.id.tv_live_location).setOnClickListener(this);

        weatherController = WidgetDataManager.getInstance(context);

        sceneViewIds = new int[]{
                R.id.layout_item_0,
                R.id.layout_item_1,
                R.id.layout_item_2,
                R.id.layout_item_3,
                R.id.layout_item_4,
                R.id.layout_item_5,
                R.id.layout_item_6,
                R.id.layout_item_7,
                R.id.layout_item_8
        };

        // Binds the last slot (index 8) with no item as the default entry, so its tag is null and
        // a tap takes the nearby branch of itemClickListener.
        CitySceneHolder.this.bindSceneItem(itemView.findViewById(sceneViewIds[sceneViewIds.length - 1]), null, true);
        registerWeatherReceiver();
    }

    public void registerWeatherReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.action.UPDATE_WEATHER");
        context.registerReceiver(weatherReceiver, filter);
    }

    public void unregisterWeatherReceiver() {
        // Nulling the field after unregistering makes a second call do nothing instead of
        // unregistering twice.
        if (weatherReceiver != null) {
            context.unregisterReceiver(weatherReceiver);
            weatherReceiver = null;
        }
    }

    public void setLineCard(RefreshListener lineCard) {
        this.lineCard = lineCard;
    }

    /**
     * Keeps the result, fills slots 0..n-1 from its items and hides the remaining slots up to 7; a
     * null result, response or item list returns before touching any slot. Example: 3 items show
     * slots 0–2 and set slots 3–7 INVISIBLE, while 12 items are cut to 8 and hide nothing.
     */
    public void bindScenes(CitySceneResult result) {
        cityResult = result;

        if (cityResult == null || cityResult.response == null || cityResult.response.items == null) {
            return;
        }

        int items = cityResult.response.items.size();
        int cardItems = 8;
        scenes = new ArrayList<SceneInfo>();

        // Capped at the eight non-default slots; slots beyond the returned count are hidden.
        if (items > cardItems) {
            items = cardItems;
        }

        for (int i = 0; i < items; i++) {
            // Only the first item's create_time is saved, keyed by the current cityCode.
            if (i == 0) {
                ScenePrefs.getInstance(context).setCityLastScene(cityCode, cityResult.response.items.get(i).create_time);
            }
            CitySceneResult.Response.Items item = cityResult.response.items.get(i);
            scenes.add(new SceneInfo(item));
            View slot = itemView.findViewById(sceneViewIds[i]);
            slot.setVisibility(View.VISIBLE);
            bindSceneItem(slot, item, false);
        }

        // INVISIBLE rather than GONE keeps the unused slots' space in the layout.
        for (int i = items; i < cardItems; i++) {
            itemView.findViewById(sceneViewIds[i]).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For the code "000000000" it first asks UpdateWeatherService to update that city, then
     * reloads scenes in every case; exceptions from either step are printed and swallowed.
     */
    public void refreshWeather() {
        try {
            CityWeatherInfo item = WidgetDataManager.getInstance(context).getSelectedWeather();
            if (item != null && item.getCityCode().equals("000000000")) { //如果是定位城市
                UpdateWeatherService.updateCity(context, item.getId(), item.getCityCode(), true);
            }
            loadScenes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the card and clears cityCode when nothing is selected. Otherwise it shows the card and
     * reloads only when cityCode is empty, the selection differs, or the selection is "000000000",
     * which reloads on every call. Example: cityCode "101010100" with the same selection returns
     * early; switching to another code stores it and reloads.
     */
    public void updateCity() {
        String cityId = currentCityCode();

        if (TextUtils.isEmpty(cityId)) {
            itemView.setVisibility(View.GONE);
            cityCode = "";
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(cityCode) && cityId.equals(cityCode) && !cityId.equals("000000000")) {
            return;
        }

        cityCode = cityId;
        refreshWeather();
    }

    /**
     * Handles taps on tv_live_location: logs two events and opens the weather settings screen.
     */
    @Override
    public void onClick(View v) {
        Analytics.submitEvent(context.getApplicationContext(), 230035);
        Analytics.submitEvent(context.getApplicationContext(), 188880);
        Intent intent = new Intent(context, UIWeatherSetAty.class);
        context.startActivity(intent);
    }

    /**
     * With an item, loads its cover through SceneApi.buildPhotoFileName at size 200 and shows its
     * short address; with no item and isDefault, shows the nearby icon and hides the text; with no
     * item and not default, does nothing. Both bound cases store the item as the tag that
     * itemClickListener reads.
     */
    private void bindSceneItem(View view, CitySceneResult.Response.Items item, boolean isDefault) {
        ImageView sceneImage = (ImageView) view.findViewById(R.id.ivScene);
        TextView contentView = (TextView) view.findViewById(R.id.tvContent);

        if (item == null) {
            if (isDefault) {
                sceneImage.setImageResource(R.drawable.ic_circle_nearby_selector);
                ImageLoader.with(view.getContext()).load(R.drawable.ic_circle_nearby).into(sceneImage);
                contentView.setVisibility(View.GONE);

                view.setTag(item);
                view.setOnClickListener(itemClickListener);
            }
        } else {
            sceneImage.setImageResource(R.drawable.bg_circle_scene);
            // A null location leaves whatever text the view already had, since the same slot views
            // are rebound on each load.
            if (item.location != null) {
                contentView.setText(item.location.address_short);
            }

            ImageLoader.with(sceneImage).load(SceneApi.buildPhotoFileName(item.cover.id, 200)).into(sceneImage);

            view.setTag(item);
            view.setOnClickListener(itemClickListener);
        }
    }

    /**
     * With no selected city it hides the card. Otherwise it shows the city name and stores the
     * code, and for any code other than "000000000" requests 8 scenes from timestamp 0, signed by
     * SceneManager.buildRequestSign, binding the result on success and on failure alike; a failure
     * result without items leaves the slots unchanged through bindScenes' early return. For
     * "000000000" no request is made.
     */
    private void loadScenes() {
        String code = currentCityCode();

        if (TextUtils.isEmpty(code)) {
            itemView.setVisibility(View.GONE);
        } else {
            showCityName();
            cityCode = code;
            if (!cityCode.equals("000000000")) {//如果当前不是定位城市
                int size = 8;
                String channel = "1";
                // Example: cityCode "101010100" gives .../cities/101010100/channels/1/scenes.
                String url = String.format("http://scenes.example/cities/%s/channels/%s/scenes", cityCode, channel);

                itemView.setVisibility(View.VISIBLE);
                new CitySceneRequest()
                .setUrl(url)
                .requestBackground(new CitySceneRequestParams().setSize(size).setTimestamp(0L)
                        .setChkcode(SceneManager.buildRequestSign(size, 0L, "city")),
                        new CitySceneRequest.CitySceneOnResponseListener() {
                            @Override
                            public void onRequestSuccess(CitySceneResult responseResult) {
                                CitySceneHolder.this.bindScenes(responseResult);
                            }

                            @Override
                            public void onRequestFail(CitySceneResult responseResult) {
                                CitySceneHolder.this.bindScenes(responseResult);
                            }
                        });
                // The request runs in the background, so this second call runs before the result
                // arrives; the name is read from the current selection each time.
                showCityName();
            }
        }
    }

    /**
     * Sets the name only when a selection exists; the location icon shows only when getFromGps()
     * is 2 and is hidden otherwise, including when nothing is selected.
     */
    private void showCityName() {
        CityWeatherInfo weather = WidgetDataManager.getInstance(context).getSelectedWeather();
        if (weather != null) {
            cityNameView.setText(weather.getCityName());
        }
        if (weather != null && weather.getFromGps() == 2) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the selected city's code, or "" when nothing is selected, which updateCity and
     * loadScenes treat as a reason to hide the card.
     */
    private String currentCityCode() {
        return WidgetDataManager.getInstance(context).getSelectedWeather() != null ?
                WidgetDataManager.getInstance(context).getSelectedWeather().getCityCode() : "";
    }

    /**
     * Routes slot taps by tag: a scene item opens SceneDetailActivity, and any other tag, such as
     * the nearby slot's null, opens SceneActivity.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object target = view.getTag();

            if (target != null && target instanceof CitySceneResult.Response.Items) {
                CitySceneResult.Response.Items item = (CitySceneResult.Response.Items) target;
                String sceneId = item.id;
                // String concatenation always yields a non-empty string, so the emptiness check
                // below only matters for the id and cover.
                String creatorId = item.creator.id + "";
                String sceneCover = item.cover.id;

                if (!TextUtils.isEmpty(sceneId) && !TextUtils.isEmpty(creatorId) && !TextUtils.isEmpty(sceneCover)) {
                    // The detail screen gets the tapped scene plus the list from the last
                    // bindScenes, with PARAM_FROM 1 (SceneListHolder sends 2).
                    ArrayList<SceneInfo> oldList = scenes;
                    SceneInfo scene = buildScene(sceneId, creatorId, sceneCover);
                    Intent it = new Intent(context, SceneDetailActivity.class);
                    IntentObjectUtil.putObject(it, scene);
                    IntentObjectUtil.putObjectList(it, oldList);
                    it.putExtra("PARAM_FROM", 1);
                    context.startActivity(it);

                    Analytics.submitEvent(context.getApplicationContext(), 230033);
                    Analytics.submitEvent(context.getApplicationContext(), 180003);
                }
            } else {
                // 没有场景照片的点击（点击附近）
                Analytics.submitEvent(context.getApplicationContext(), 230032);
                Analytics.submitEvent(context.getApplicationContext(), 188881);
                Intent intent = new Intent(context, SceneActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Builds a minimal SceneInfo for the detail screen: one photo, the given id and cover, flagged
     * FROM_NET. Integer.valueOf throws NumberFormatException if creatorId is not a decimal
     * integer.
     */
    private SceneInfo buildScene(String id, String creatorId, String coverId) {
        SceneInfo scene = new SceneInfo();

        scene.creator = Integer.valueOf(creatorId);
        scene.photos = 1;
        scene.id = id;
        scene.cover = coverId;
        scene.from_net = SceneInfo.FROM_NET;

        return scene;
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so messages posted from
     * the worker thread run loadScenes on that thread; only what == 2 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadScenes();
                    break;
            }
        }
    };

    /**
     * Acts only on UPDATE_WEATHER with an id above 0: it refreshes lineCard, then with network
     * passes the id and state to onWeatherUpdated, and without network reloads scenes from the
     * current selection. Exceptions, including one from a null action, are printed and ignored.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.ralrazo.action.UPDATE_WEATHER")) {
                    int cityId = intent.getIntExtra("id", 0);

                    if (cityId > 0) {
                        if (lineCard != null) {
                            lineCard.refresh();
                        }

                        int updateType = intent.getIntExtra("state", 0);

                        if (NetworkUtil.isNetworkAvailable(CitySceneHolder.this.context.getApplicationContext())) {
                            onWeatherUpdated(cityId, updateType);
                        } else {
                            loadScenes();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Looks up the city by id and ignores unknown ids. States 0–4 are stored on the city and
     * posted as message 1. Any other state starts a thread that updates the weather through the
     * CityRepository: on success it stores state 0, saves the selected city code and background
     * path, and posts message 2 so loadScenes runs on the handler's thread; on failure it stores
     * state 4 and posts message 1.
     */
    private void onWeatherUpdated(int cityId, int updateType) {
        CityWeatherInfo info = findCity(cityId);

        if (info == null) {
            return;
        }

        switch(updateType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                info.setUpdateState(updateType);
                Message cancelmsg = handler.obtainMessage(1, info);
                handler.sendMessage(cancelmsg);
                break;
            default:
                // Final copies let the anonymous Runnable capture these values.
                final int sid = cityId;
                final CityWeatherInfo cinfo = info;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = null;
                        try {
                            CityRepository solarTerm = weatherController.getCityRepository();
                            if (solarTerm.updateWeather(CitySceneHolder.this.context, sid, cinfo)) {
                                cinfo.setUpdateState(0);
                                String path = solarTerm.getBackgroundPath(CitySceneHolder.this.context, sid);
                                String code = solarTerm.getSelectedCityCode(CitySceneHolder.this.context, sid);
                                weatherController.setSelectedCity(code);
                                weatherController.setBackgroundPath(path);
                                msg = handler.obtainMessage(2, cinfo);
                            } else {
                                cinfo.setUpdateState(4);
                                msg = handler.obtainMessage(1, cinfo);
                            }

                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Scans the list from loadCityWeather(context, true) and returns the first city with a
     * matching id, or null.
     */
    private CityWeatherInfo findCity(int cityId) {
        List<CityWeatherInfo> cities = WidgetDataManager.getInstance(context).loadCityWeather(context, true);

        for (CityWeatherInfo city : cities) {
            if (city.getId() == cityId) {
                return city;
            }
        }

        return null;
    }

    /**
     * Callback for a paired card; invoked by the weather receiver before scenes are reloaded.
     */
    public interface RefreshListener {
        void refresh();
    }
}
