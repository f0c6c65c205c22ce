/*
 * Feeds a pull-to-refresh list with pages of hot scenes loaded through SceneManager on AsyncTasks.
 * reloadData fetches a first page of 30 from a zero cursor, and loadMore fetches the next 30 after
 * the last scene's hot score and creation time. Both tasks hand their results to setModel, which
 * replaces or extends the scenes list shared with the adapter, moves the cursor and completes the
 * matching refresh indicator. Item clicks open the scene detail screen with the whole list, and
 * scrolling reports every tenth position.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.circle.adapter.PictureAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.lornenor.lib.PullRefreshBase.ILoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;

public class HotCityInfoCard extends BaseCircleCard<ArrayList<SceneInfo>> implements SceneListCol2Adapter.OnSceneCol2ListItemClick {
    /**
     * Scenes received since the last reloadData; zero means the next setModel replaces the list
     * instead of appending.
     */
    private int loadedCount;
    private boolean hasMore = true;
    /**
     * Paging cursor: the hot score and creation time of the last scene received, sent by loadMore.
     */
    private int lastHotScore;
    private long lastCreateTime;
    private PullRefreshLibListView pullRefreshListView;

    private ArrayList<SceneInfo> scenes;
    private PictureAdapter adapter;
    private ListView listView;

    public HotCityInfoCard(View rootView, PullRefreshLibListView listView) {
        this.rootView = rootView;
        this.pullRefreshListView = listView;
    }

    private void setupScrollListener() {
        pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int start = -1;
            private int lastPos = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageUtil.dispatchLifecycle(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                synchronized (view) {
                    // 首个可见项为 i*10+1 时上报一次
                    if (visibleItemCount > 1 && start != firstVisibleItem && lastPos != firstVisibleItem) {
                        start = firstVisibleItem;

                        for (int i = 0; i < 30; i++) {
                            if (i*10 + 1 == firstVisibleItem) {
                                Reporter.getInstance().reportAction("P3", i);
                                lastPos = firstVisibleItem;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context, ViewGroup container) {
        super.onAttach(context, container);

        listView = pullRefreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        listView.setDividerHeight(ScreenUtil.dpToPx(context, 1));

        // The adapter holds this same list, so setModel changes it in place and then calls
        // notifyDataSetChanged.
        scenes = new ArrayList<SceneInfo>();
        ImageOptions options = new ImageOptions().setPlaceholderId(R.drawable.bg_circle_scene);
        adapter = new PictureAdapter(context, scenes, options);
        adapter.setItemClickListener(this);

        pullRefreshListView.setAdapter(adapter);

        setupScrollListener();
    }

    @Override
    public void setModel(ArrayList<SceneInfo> model) {
        super.setModel(model);

        // A null model changes no data but still refreshes the adapter and the loading state.
        if (null != model) {
            int dataLength = model.size();
            if (0 == loadedCount) {
                scenes.clear();
            }

            // An empty page leaves hasMore and the cursor unchanged; GetMoreHotSceneTask sets
            // hasMore to false itself for that case.
            if (!model.isEmpty()) {
                hasMore = true;

                SceneInfo lastSceneInfo = model.get(model.size() - 1);
                lastHotScore = lastSceneInfo.hotscore;
                lastCreateTime = lastSceneInfo.create_time;
            }

            scenes.addAll(scenes.size(), model);
            // Example: a first page of 30 gives 30 and the next page of 30 gives 60; reloadData
            // resets it to 0 so the following result replaces the list.
            loadedCount += dataLength;
        }

        adapter.notifyDataSetChanged();
        updateLoadingState();
    }


    @Override
    public void reloadData() {
        loadedCount = 0;
        // Resetting the footer clears any no-more-data state left from the previous list.
        if (pullRefreshListView != null && pullRefreshListView.getFooterLoadingLayout() != null) {
            pullRefreshListView.getFooterLoadingLayout().setState(ILoadingLayout.State.RESET);
        }

        new GetHotSceneTask().execute();
    }

    public void loadMore() {
        new GetMoreHotSceneTask().execute();
    }

    @Override
    public void onItemClick(SceneInfo info) {
        if (null != info) {
            Intent intent = new Intent(context, SceneDetailNewAty.class);
            IntentUtils.putExtra(intent, info);
            IntentUtils.putExtraList(intent, scenes);
            intent.putExtra("PARAM_FROM", 2);

            context.startActivity(intent);

            Analytics.submitEvent(context.getApplicationContext(), 230031);
            Analytics.submitEvent(context.getApplicationContext(), 180003);
        }
    }

    private class GetHotSceneTask extends AsyncTask<Void, Void, Integer> {
        ArrayList<SceneInfo> infos;
        StringBuilder builder;
        long startTime;

        public GetHotSceneTask() {
            builder = new StringBuilder();
        }

        @Override
        protected void onPreExecute() {
            infos = new ArrayList<SceneInfo>();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            startTime = System.currentTimeMillis();
            // Zero hot score and zero time ask for the first page of 30; the Integer result is
            // ignored and whatever infos holds is shown.
            return SceneManager.getInstance().loadHotScenes(context, infos, 0, 0, 30, builder);
        }

        @Override
        protected void onPostExecute(Integer result) {
            setModel(infos);
        }
    }

    private class GetMoreHotSceneTask extends AsyncTask<Void, Void, Integer> {
        ArrayList<SceneInfo> infos;
        StringBuilder builder;

        public GetMoreHotSceneTask() {
            builder = new StringBuilder();
        }

        @Override
        protected void onPreExecute() {
            infos = new ArrayList<SceneInfo>();

            // trimScenes runs on the UI thread before the next page is fetched.
            adapter.trimScenes();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return SceneManager.getInstance().loadHotScenes(context, infos, lastHotScore, lastCreateTime, 30, builder);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // An empty page marks the end, which updateLoadingState shows in the footer.
            hasMore = infos.size() == 0 ? false : true;

            setModel(infos);
        }
    }

    private void updateLoadingState() {
        // One call serves both page kinds: with the footer not refreshing the pull-down indicator
        // is completed, otherwise the pull-up one is, and a false hasMore switches the footer to
        // no-more-data.
        if (isFooterNotRefreshing()) {
            pullRefreshListView.onPullDownRefreshComplete();
        } else {
            pullRefreshListView.onPullUpRefreshComplete();

            if (!hasMore) {
                pullRefreshListView.getFooterLoadingLayout().setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        }
    }

    private boolean isFooterNotRefreshing() {
        LoadingLayout footerLoadingLayout = pullRefreshListView.getFooterLoadingLayout();
        // A missing footer counts as not refreshing.
        return null == footerLoadingLayout ||
                !footerLoadingLayout.getState().equals(ILoadingLayout.State.REFRESHING);
    }
}
