/*
 * Shows a full-screen dialog for picking a city from an expandable list of hot-city groups or from
 * a network prefix search. The hot-city list is loaded in the background and always starts with a
 * fixed auto-locate entry. Each edit schedules a search 300 ms after typing pauses, and Enter
 * searches at once. performSearch shows a status row, and requestSearchCities replaces it when the
 * reply comes, using a sequence number to drop stale replies. Search clicks go through
 * onCitySelected, which notifies dialogClickListener and dismisses; the hot-city adapter is also
 * given the dialog itself. Back first hides a visible search list, and the initializing and
 * hotCityLoaded flags decide whether onStart retries the hot-city load.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.Control.ListViewAdapter;
import com.ralrazo.UIBase.BaseDialog;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.qatool.QAToolActivity;
import com.ralrazo.request.HotCityRequest.HotCityRequest;
import com.ralrazo.request.HotCityRequest.HotCityRequestParams;
import com.ralrazo.request.HotCityRequest.HotCityResult;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequest;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequestParams;
import com.ralrazo.request.SearchCityListRequest.SearchCityListResult;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.ICoustoModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 增加城市Dialog
 */
public class UICitySelectDialog extends BaseDialog {
    // 是否允许联网搜索城市
    public static boolean sEnabled = true;

    ConfigHelper configHelper;

    /**
     * This adapter is rebuilt on every showCityGroups call, so each hot-city load replaces the
     * whole list.
     */
    private ChooseCityAdapter cityAdapter;

    private Context context;
    private Display display;
    private Vector<CityStruct> allCities, tempCities;
    private ICoustoModule customModule;
    /**
     * It is true from onCreate until the first showCityGroups call, and while it is set onStart
     * does not start a second hot-city load.
     */
    private boolean initializing = false;
    /**
     * It is set only when a hot-city response has usable items; while it is false, each onStart
     * after initialization retries the load.
     */
    private boolean hotCityLoaded = false;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.list_view)
    ExpandableListView listView;
    @BindView(R.id.city_search_list)
    ListView citySearchList;
    @BindView(R.id.search_edit)
    EditText searchEdit;


    /**
     * display is kept for show(), which passes it with the decor view to
     * calendarContext.isDisplayed.
     */
    public UICitySelectDialog(Context context, int theme, Display display) {
        super(context, theme);
        this.context = context;
        this.display = display;
    }

    @OnClick({R.id.back, R.id.search_edit})
    public void onViewClicked(View view) {
        // Both the back arrow and the search box land here, but a search box click only records an
        // analytics event because typing is handled by the text watcher.
        switch (view.getId()) {
            case R.id.back:
                // Back first closes a visible search list, and the dialog is dismissed only when
                // no search list was showing.
                if (!hideSearchIfShown()) {
                    dismiss();
                }
                break;
            case R.id.search_edit:
                Analytics.submitEvent(view.getContext(), 7000025);
                break;
            default:
                break;
        }
    }

    /**
     * 若显示搜索界面，按返回则隐藏搜索界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press (repeat count 0) that actually hid the search list is consumed
        // here. Through short-circuit evaluation, other keys, held-key repeats and back presses
        // with no search list fall through to the default handling.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && hideSearchIfShown() || super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before initData starts the hot-city request, so the onStart that follows
        // onCreate does not start a duplicate request.
        initializing = true;
        initContentView();
        // after the content: a floating dialog theme sets the window to wrap its content when the content is set
        setFullScreen();
        initData();
        setCanceledOnTouchOutside(true);

        findViewById(R.id.title_bar).setOnClickListener(new QAToolActivity.QARecognizer());

        // This keeps the soft keyboard from opening together with the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // It retries the hot-city load when the dialog starts again after an earlier load gave no
        // usable data. On the first start, initializing blocks this because onCreate already sent
        // a request.
        if (!initializing && !hotCityLoaded) {
            loadHotCities();
        }
    }

    private void setFullScreen() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    /**
     * This must run before initListeners and any other view user, since ButterKnife.bind fills the
     * view fields they read. searchResults and searchAdapter are created once here and reused by
     * every search.
     */
    void initContentView() {
        View view = View.inflate(getContext(), R.layout.add_city_view, null);
        this.setContentView(view);
        ButterKnife.bind(this, view);

        searchResults = new ArrayList<>();
        searchAdapter = new ListViewAdapter(getContext(), searchResults);
        searchAdapter.setFilterFlags(2);

        initListeners();
    }

    /**
     * 若搜索界面显示，则隐藏搜索界面。
     *
     * @return 之前是否显示搜索界面
     */
    private boolean hideSearchIfShown() {
        // isShown is false whenever the list or any ancestor is not visible, so a hidden search
        // list makes back fall through to dismissing.
        if (citySearchList.isShown()) {
            clearSearch();
            return true;
        }
        return false;
    }

    /**
     * 清除搜索内容并隐藏搜索列表。
     */
    public void clearSearch() {
        // 清除搜索栏
        searchEdit.setText("");
        // 隐藏搜索结果列表
        citySearchList.setVisibility(View.GONE);
    }

    private void initData() {
        allCities = new Vector<CityStruct>();
        tempCities = new Vector<CityStruct>();
        customModule = calendarContext.getCoustoModule();
        configHelper = ConfigHelper.getInstance(getContext().getApplicationContext());


        // The first hot-city load starts here at creation, and later retries come only from
        // onStart.
        loadHotCities();
    }

    private void loadHotCities() {
        HotCityRequestParams requestParams = new HotCityRequestParams();
        HotCityRequest cityListRequest = new HotCityRequest();
        // Both callbacks rebuild the list from scratch with the auto-locate group first, under an
        // empty title, so the list always has at least that one entry.
        cityListRequest.requestBackground(requestParams,new HotCityRequest.HotCityOnResponseListener() {
            @Override
            public void onRequestSuccess(HotCityResult requestResult) {
                // If any level of the response is null, only the auto-locate entry is shown and a
                // later onStart retries the load.
                if (requestResult != null && requestResult.response != null
                        && requestResult.response.result != null && requestResult.response.result.items != null) {
                    // Marking success here makes later onStart calls skip the reload.
                    hotCityLoaded = true;
                    List<Pair<String, List<CityStruct>>> allCityGroups = new ArrayList<>();
                    // 自动定位 区域
                    {
                        List<CityStruct> cities = new ArrayList<>();
                        CityStruct struct = new CityStruct("自动定位", "000000000");
                        struct.setSelected(true);
                        cities.add(struct);
                        allCityGroups.add(new Pair<>("", cities));
                    }

                    // Each response group becomes one titled group holding its cities in response
                    // order, each keyed by its situs value. For example, two groups of 3 and 5
                    // cities give three groups in all, the first holding only auto-locate.
                    for (HotCityResult.Response.Result.Items cityGroup: requestResult.response.result.items) {
                        List<CityStruct> cities = new ArrayList<>();
                        for (HotCityResult.Response.Result.Items.Cities cityItem : cityGroup.cities) {
                            cities.add(new CityStruct(cityItem.name, cityItem.situs));
                        }
                        allCityGroups.add(new Pair<>(cityGroup.title, cities));
                    }
                    showCityGroups(allCityGroups);
                } else {
                    // An incomplete success response takes the failure path, so it too ends in the
                    // auto-locate-only list.
                    onRequestFail(requestResult);
                }
            }

            @Override
            public void onRequestFail(HotCityResult requestResult) {
                Log.d("UICitySelectDialog", requestResult != null ? requestResult.toString() : "onRequestFail");
                List<Pair<String, List<CityStruct>>> allCityGroups = new ArrayList<>();
                // 自动定位 区域
                {
                    List<CityStruct> cities = new ArrayList<>();
                    CityStruct struct = new CityStruct("自动定位", "000000000");
                    struct.setSelected(true);
                    cities.add(struct);
                    allCityGroups.add(new Pair<>("", cities));
                }

                showCityGroups(allCityGroups);
            }
        });
    }

    /**
     * 展示城市列表
     * @param allCityGroups 每一项是一个城市组
     */
    public void showCityGroups(List<Pair<String, List<CityStruct>>> allCityGroups) {
        // Clearing initializing here lets onStart retry later if this load yielded no data.
        if (initializing) {
            initializing = false;
        }

        cityAdapter = new ChooseCityAdapter(getContext(), allCityGroups, this);
        listView.setAdapter(cityAdapter);
        listView.setGroupIndicator(null);
        // Every group is expanded so all cities show without taps, and setGroupIndicator(null)
        // removes the expand arrow.
        for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 当城市选中时被调用
     * @param city 城市结构体
     */
    public void onCitySelected(CityStruct city) {
        // 发出回调
        if (dialogClickListener != null) {
            // The listener is optional, and the dialog is dismissed below whether or not one is
            // set.
            dialogClickListener.onCitySelected(city);
        }
        // 关闭Dialog
        dismiss();
    }

    private void initListeners() {

        // 初始化搜索框
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the 300 ms delay, so a search runs only after typing pauses.
                // Emptying the box cancels any pending search but does not hide the list;
                // clearSearch hides it separately.
                scheduleSearch(s.toString());
                TestControl.getInstance().toggleTestMode(getContext(), s.toString());
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so the matching key-up returns false. performSearch
                // also cancels any delayed search for the same text.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch(searchEdit.getText().toString());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        citySearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.submitEvent(view.getContext(), 7000027);
                // position indexes searchResults directly, which is the list the adapter shows.
                // Rows without a CityStruct tag, such as the status rows, cause nothing beyond the
                // analytics event.
                SearchInfo searchInfo = searchResults.get(position);
                CityStruct city = (CityStruct) searchInfo.getTag();
                if (city != null) {
                    onCitySelected(city);
                }
            }
        });
    }

    /**
     * This message code is used both to post pending searches and to remove them.
     */
    int searchWhat = 1;
    /**
     * A Handler built without a Looper argument uses the constructing thread's looper, so delayed
     * searches run on the thread that created the dialog.
     */
    Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String text = (String) msg.obj;
            performSearch(text);
            return false;
        }
    });

    void scheduleSearch(String text) {
        cancelPendingSearch();
        // Empty text only cancels and schedules nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message msg = new Message();
        msg.what = searchWhat;
        msg.obj = text;
        // For example, typing a, ab and abc less than 300 ms apart leaves only the abc message,
        // which runs 300 ms after the last key.
        searchHandler.sendMessageDelayed(msg, 300);
    }

    void cancelPendingSearch() {
        searchHandler.removeMessages(searchWhat);
    }

    boolean searchActive = false;

    // Incremented for each search request; only the latest request's response is shown.
    private int searchSeq = 0;

    /**
     * 执行搜索行为
     */

    void performSearch(String text) {
        // Cancelling first stops a pending timer from repeating a search that Enter already
        // started.
        cancelPendingSearch();
        if (text == null || text.length() <= 0) {
            // 隐藏搜索结果表
            citySearchList.setVisibility(View.GONE);
            return;
        }

        // 显示搜索结果
        citySearchList.setVisibility(View.VISIBLE);

        if (!searchActive) {
            searchActive = true;
        }
        // Old results are replaced by a single status row, which the network callback later
        // overwrites.
        searchResults.clear();

        // With no network, or with sEnabled false, only the error row is shown and no request is
        // sent.
        if (HttpToolKit.isNetworkAvailable(context) && sEnabled) {
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.setText("正在搜索地点");
            searchResults.add(searchInfo);
            requestSearchCities(text);
        } else {
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.setText("网络请求失败，请确认当前网络状态");
            searchResults.add(searchInfo);
        }
        // Setting the adapter again makes the list redraw from the changed searchResults.
        citySearchList.setAdapter(searchAdapter);

    }

    private List<SearchInfo> searchResults; // 搜索结果列表
    private ListViewAdapter searchAdapter; // 搜索结果适配器

    void requestSearchCities(String text) {
        // 网络请求模糊搜索
        SearchCityListRequestParams params = new SearchCityListRequestParams();
        // Each callback compares this value against the latest one. For example, after searching
        // be and then bei, the reply for be sees seq 1 against searchSeq 2 and is dropped.
        final int seq = ++searchSeq;
        try {
            // The prefix is URL-encoded, and if encoding throws, the raw text is sent instead.
            text = UrlCoder.encode(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setPrefix(text);
        SearchCityListRequest searchCityListRequest = new SearchCityListRequest();
        searchCityListRequest.requestBackground(params, new SearchCityListRequest.SearchCityListOnResponseListener() {
            @Override
            public void onRequestSuccess(SearchCityListResult requestResult) {
                if (seq != searchSeq) {
                    return;
                }
                // An incomplete success response leaves the searching row in place.
                if (requestResult != null && requestResult.response != null
                        && requestResult.response.result != null && requestResult.response.result.items != null) {
                    searchResults.clear();
                    // Each item becomes one row showing its name and description, tagged with a
                    // CityStruct built from name and situs so a click can select it. An empty
                    // items array leaves the list empty.
                    for (SearchCityListResult.Response.Result.Items items : requestResult.response.result.items) {
                        CityStruct city = new CityStruct();
                        city.setName(items.name);
                        city.setCode(items.situs);

                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.setRecent(false);
                        searchInfo.setText(items.name);
                        searchInfo.setNote(items.descript);
                        searchInfo.setTag(city);

                        searchResults.add(searchInfo);
                    }

                    citySearchList.setAdapter(searchAdapter);
                }
            }

            @Override
            public void onRequestFail(SearchCityListResult requestResult) {
                Log.d("UICitySelectDialog", requestResult != null ? requestResult.toString() : "onRequestFail");
                // Logging comes before the staleness check, so even dropped failures reach the
                // log.
                if (seq != searchSeq) {
                    return;
                }

                // The failure row replaces whatever was listed, including the searching row.
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.setText("城市搜索数据请求失败，请稍后再试");
                searchResults.clear();
                searchResults.add(searchInfo);
                citySearchList.setAdapter(searchAdapter);
            }
        });

    }


    @Override
    public void show() {
        // Exceptions from showing the window or from the isDisplayed adjustment are printed and
        // not rethrown.
        try {
            super.show();
            //更新对话框的自适应
            calendarContext.isDisplayed(getWindow().getDecorView(), display);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
