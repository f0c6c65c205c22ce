/*
 * Shows a grid of up to eight recent photo scenes for the city selected in the weather data, plus
 * a fixed ninth slot that opens the nearby scene screen. onAttach wires the views, binds the
 * nearby slot and registers a broadcast receiver. reloadData, refresh and that receiver all reach
 * loadScenes, which reads the current city, updates the city label and requests scenes, handing
 * success and failure alike to setModel. setModel fills the slots, rebuilds sceneList for the
 * detail screen and records the newest scene time for the city. release unregisters the receiver
 * that onAttach registered.
 */
package com.ralrazo.UI.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CitySceneRequest.CitySceneRequest;
import com.ralrazo.request.CitySceneRequest.CitySceneRequestParams;
import com.ralrazo.request.CitySceneRequest.CitySceneResult;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.util.ArrayList;

public class CitySceneCard extends BaseCircleCard<CitySceneResult> implements View.OnClickListener {
    private CalendarContext calendarContext = null;
    /**
     * Code of the city whose scenes were last requested; refresh compares against it to skip
     * redundant loads, and setModel uses it as the key for the last-scene time.
     */
    private String cityCode;
    private TextView cityNameView;
    private ImageView locationIcon;

    public CitySceneCard(View rootView) {
        this.rootView = rootView;
        // Hidden until setModel receives a result that has an item list.
        this.rootView.setVisibility(View.GONE);
    }

    /**
     * Nine slot ids: indexes 0 to 7 hold city scenes and index 8 is the fixed nearby entry.
     */
    private int[] itemIds;
    @Override
    public void onAttach(Context context, ViewGroup container) {
        super.onAttach(context, container);
        cityNameView = (TextView) rootView.findViewById(R.id.tv_city);
        locationIcon = (ImageView) rootView.findViewById(R.id.iv_location);
        rootView.findViewById(R.id.tv_live_location).setOnClickListener(this);
        calendarContext = CalendarContext.getInstance(context);

        itemIds = new int[] {R.id.layout_item_0, R.id.layout_item_1
                , R.id.layout_item_2, R.id.layout_item_3, R.id.layout_item_4
                , R.id.layout_item_5, R.id.layout_item_6, R.id.layout_item_7, R.id.layout_item_8};

        // The last slot is bound once here as the nearby entry; setModel only rebinds indexes 0 to
        // 7, so this binding stays.
        bindItem(rootView.findViewById(itemIds[itemIds.length - 1]), null, true);

        registerReceiver();
    }

    /**
     * Rebuilt on every setModel from the bound items and handed to the detail screen as its
     * browsable list.
     */
    private ArrayList<SceneInfo> sceneList;
    /**
     * Binds one slot in one of three ways: a null item with isLast gives the clickable nearby
     * icon, a null item otherwise gives an empty placeholder with no click handling, and a real
     * item gives its short address and a size-200 cover photo.
     */
    private void bindItem(View view, CitySceneResult.Response.Items item, boolean isLast) {
        ImageView ivScene = (ImageView) view.findViewById(R.id.ivScene);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

        if (item == null) {
            tvContent.setVisibility(View.GONE);
            if (isLast) {
                ivScene.setImageResource(R.drawable.ic_circle_nearby_selector);
                ImageUtil.withContext(view.getContext())
                        .resource(R.drawable.ic_circle_nearby)
                        .intoView(ivScene);

                // The tag is null here, which itemClickListener reads as the nearby action.
                view.setTag(item);
                view.setOnClickListener(itemClickListener);
            } else {
                ImageUtil.withContext(view.getContext())
                        .resource(R.drawable.bg_circle_scene)
                        .intoView(ivScene);

                // Clearing tag and listener makes a slot inert even if it held a scene from an
                // earlier result.
                view.setTag(null);
                view.setOnClickListener(null);
            }
        } else {
            ivScene.setImageResource(R.drawable.bg_circle_scene);
            tvContent.setVisibility(View.VISIBLE);

            // Without a location the text view keeps whatever it last showed.
            if (item.location != null) {
                tvContent.setText(item.location.address_short);
            }

            ImageUtil.withView(ivScene)
                    .url(SceneApi.buildPhotoFileName(item.cover.id, 200))
                    .intoView(ivScene);

            view.setTag(item);
            view.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null or non-item tag means the nearby slot; anything else is a scene to open in
            // the detail screen.
            Object tag = v.getTag();

            if (tag == null || !(tag instanceof CitySceneResult.Response.Items)) {
                /** 到附近 */
                Analytics.submitEvent(context.getApplicationContext(), 230032);
                Analytics.submitEvent(context.getApplicationContext(), 188881);

                context.startActivity(new Intent(context, SceneActivity.class));
            } else {
                CitySceneResult.Response.Items item = (CitySceneResult.Response.Items) tag;

                String id = item.id;
                String creator = item.creator.id + "";
                String cover = item.cover.id;
                // Any empty identifier ends the click without opening anything.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(creator) || TextUtils.isEmpty(cover)) {
                    return;
                }

                // The detail screen gets the clicked scene plus the whole list shown in the card,
                // with PARAM_FROM 1; the hot list sends 2.
                ArrayList<SceneInfo> scenes = sceneList;
                SceneInfo scene = createSceneInfo(id, creator, cover);

                Intent intent = new Intent(context, SceneDetailNewAty.class);
                IntentUtils.putExtra(intent, scene);
                IntentUtils.putExtraList(intent, scenes);
                intent.putExtra("PARAM_FROM", 1);
                context.startActivity(intent);

                Analytics.submitEvent(context.getApplicationContext(), 230033);
                Analytics.submitEvent(context.getApplicationContext(), 180003);
            }
        }
    };

    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception here is printed and dropped so it never leaves the receiver.
            try {
                String action = intent.getAction();
                // Only the weather-update action registered in registerReceiver is handled; a
                // missing cityCode extra reads as 0 and is ignored.
                if (action.equals("com.ralrazo.action.UPDATE_WEATHER")) {
                    int cityId = intent.getIntExtra("cityCode", 0);
                    if (cityId > 0) {
                        // The listener is told first, then scenes are fetched again for whatever
                        // city is now selected.
                        if (cityChangeListener != null) cityChangeListener.onCityChanged();
                        loadScenes();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setModel(CitySceneResult model) {
        super.setModel(model);

        // A null result, response or item list, as a failed request may give, hides the whole
        // card; a present but empty list shows it with all eight slots as placeholders.
        if (null != model && null != model.response && null != model.response.items) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
            return;
        }

        int dataLength = model.response.items.size();
        this.sceneList = new ArrayList<SceneInfo>();
        // 最多8个数据 除了最后一个固定为到附近以外前面的均为城市场景
        int len = dataLength > 8 ? 8 : dataLength;
        int index = 0;
        // index carries over to the second loop. Example: with 3 items, slots 0 to 2 get scenes
        // and slots 3 to 7 are cleared; with 12 items only the first 8 are shown.
        for (; index < len; index++) {
            // Only the first item's create_time is stored, keyed by the city code that loadScenes
            // set.
            if (index == 0) {
                ScenePrefs.getInstance(rootView.getContext().getApplicationContext())
                        .setCityLastScene(cityCode, model.response.items.get(index).create_time);
            }

            CitySceneResult.Response.Items item = model.response.items.get(index);
            this.sceneList.add(new SceneInfo(item));
            bindItem(rootView.findViewById(itemIds[index]), item, false);
        }
        for (; index < 8; index++) {
            bindItem(rootView.findViewById(itemIds[index]), null, false);
        }
    }

    @Override
    public void reloadData() {
        try {
            NewCityInfo cityInfo = currentCity();
            if(cityInfo != null && TextUtils.equals(cityInfo.getCityCode(), "000000000")){
                // 城市代码为 000000000 时，发起天气请求
                CityWeatherInfo selected = WidgetDataManager.getInstance(context).getSelectedWeather();
                UpdateWeatherService.requestUpdateNow(context, selected.getId(), selected.getCityCode());
            }
            loadScenes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // After this the receiver field is null, so a second release does not unregister again.
        unregisterReceiver();
        super.release();
    }

    public void refresh() {
        final String cityCode = getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            rootView.setVisibility(View.GONE);
            // Clearing the stored code makes the next refresh that finds a city reload.
            this.cityCode = "";
        } else {
            // Reloads when nothing was stored yet, when the city changed, or when the code is
            // 000000000, which reloads on every refresh. Example: stored "A" and current "A" do
            // nothing.
            if (TextUtils.isEmpty(this.cityCode) || !cityCode.equals(this.cityCode) || cityCode.equals("000000000")) {
                this.cityCode = cityCode;
                reloadData();
            }
        }
    }

    private SceneInfo createSceneInfo(String id, String creator, String cover) {
        SceneInfo info = new SceneInfo();
        // creator must be a decimal integer string, since Integer.valueOf throws otherwise.
        info.creator = Integer.valueOf(creator);
        info.photos = 1;
        info.id = id;
        info.cover = cover;
        info.from_net = SceneInfo.FROM_NET;
        return info;
    }

    @Override
    public void onClick(View v) {
        // 打开城市选择窗口
        Analytics.submitEvent(context.getApplicationContext(), 230035);
        Analytics.submitEvent(context.getApplicationContext(), 188880);
        context.startActivity(new Intent(context, UIWeatherSetAty.class));
    }

    private void loadScenes() {
        // 拉取当前城市的场景
        NewCityInfo cityInfo = currentCity();
        if (cityInfo == null) {
            rootView.setVisibility(View.GONE);
            return;
        }

        updateCityView();

        // Stored before the request so setModel keys the last-scene time by this city.
        cityCode = cityInfo.getCityCode();
        String cityUrl = String.format("http://photo-api.example/cities/%s/channels/%s/scenes", cityCode, "1");

        // Asks for 8 scenes from timestamp 0, matching the eight city slots, with a sign built
        // from the same size, timestamp and the "city" tag.
        new CitySceneRequest().setUrl(cityUrl)
            .requestBackground(new CitySceneRequestParams().setSize(8)
                .setTimestamp(0).setChkcode(SceneManager.buildRequestSign(8, 0, "city"))
                , new CitySceneRequest.CitySceneOnResponseListener() {
                @Override
                public void onRequestSuccess(CitySceneResult response) {
                    setModel(response);
                }

                @Override
                public void onRequestFail(CitySceneResult response) {
                    setModel(response);
                }
            });

        // The city label is refreshed again once the request has been started.
        updateCityView();
    }

    /**
     * Called when a weather-update broadcast names a city, before the scenes reload.
     */
    public interface ICityChangeListener {
        void onCityChanged();
    }

    public void setCityChangeListener(ICityChangeListener listener) {
        this.cityChangeListener = listener;
    }

    private ICityChangeListener cityChangeListener;

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.action.UPDATE_WEATHER");
        context.registerReceiver(cityChangeReceiver, filter);
    }

    private void unregisterReceiver() {
        // Nulled after unregistering so repeated calls do nothing.
        if (cityChangeReceiver != null) {
            context.unregisterReceiver(cityChangeReceiver);
            cityChangeReceiver = null;
        }
    }

    private void updateCityView() {
        NewCityInfo city = currentCity();
        if (city != null) {
            cityNameView.setText(city.getCityName());
        }

        // The icon shows only for a located city; with no city the icon hides but the previous
        // name text stays.
        if (city != null && city.isLocated()) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /** The city the weather tab has selected (its city list holds the app's cities), or null when there is none. */
    private NewCityInfo currentCity() {
        CityWeatherInfo selected = WidgetDataManager.getInstance(context).getSelectedWeather();
        if (selected == null || TextUtils.isEmpty(selected.getCityCode())) {
            return null;
        }
        // A fresh object is built from the selected weather entry on each call, so it follows the
        // current selection.
        NewCityInfo city = new NewCityInfo();
        city.setCityCode(selected.getCityCode());
        city.setCityName(selected.getCityName());
        // Located only when getFromGps returns 2.
        city.setLocated(selected.getFromGps() == 2);
        return city;
    }

    private String getCityCode() {
        NewCityInfo city = currentCity();

        // An empty string when there is no city, which refresh takes as the cue to hide the card.
        return city != null ? city.getCityCode() : "";
    }
}
