/*
 * Feeds a pull-to-refresh list of hot scenes. The constructor gives the adapter the shared scenes
 * list, loads ad placement config in the background and installs a scroll listener that reports
 * positions. refreshScenes resets loadedCount and fetches the first 30 scenes; loadMoreScenes
 * fetches the next 30 after the last item's hotscore and create_time. Both results pass through
 * onScenesLoaded, which replaces or appends and then settles the refresh footer, and a tap opens
 * the detail screen with the whole list.
 */
package com.ralrazo.UI.homecard;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.homecard.adapter.SceneListAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.adapter.SceneTwoColumnAdapter;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.AdPlaceConfig;
import com.ralrazo.scenelib.model.IntentObjectUtil;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.lornenor.lib.PullRefreshBase.ILoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;

public class SceneListHolder  extends BaseHolder<ArrayList<SceneInfo>> implements SceneTwoColumnAdapter.OnSceneClickListener {
    private PullRefreshLibListView refreshLayout;
    private ListView listView;
    private ArrayList<SceneInfo> scenes;
    private SceneListAdapter adapter;
    /**
     * Paging cursor: hotscore and create_time of the last scene in the most recent non-empty page.
     */
    private int hotScore;
    private long lastCreateTime;
    /**
     * Scenes received since the last refreshScenes; 0 means the next result replaces the list
     * instead of appending.
     */
    private int loadedCount;
    /**
     * Turned false only when a load-more page comes back empty; drives the NO_MORE_DATA footer.
     */
    private boolean hasMore = true;

    public SceneListHolder(View view, PullRefreshLibListView layout) {
        super(view);

        refreshLayout = layout;
        listView = (ListView) refreshLayout.getRefreshableView();
        listView.setSelector(R.color.transparent);
        listView.setDividerHeight(ScreenUtil.dpToPx(context, 1.0F));

        scenes = new ArrayList<SceneInfo>();
        ImageLoadOptions options = new ImageLoadOptions().setWidth(R.drawable.bg_circle_scene);
        // The adapter holds this same list object, so scenes is changed in place with clear and
        // addAll, never reassigned, for notifyDataSetChanged to show the data.
        adapter = new SceneListAdapter(context, scenes, options);
        adapter.setOnSceneClickListener(this);
        refreshLayout.setAdapter(adapter);

        new SceneModelLoadTask().execute();
        setupScrollListener();
    }

    private void setupScrollListener() {
        refreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisible = -1;
            private int reportedPosition = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageLoader.onScrollStateChanged(view, scrollState);
            }

            // Reports action P3 with index i when the first visible row reaches 1, 11, 21 … 291
            // (i*10+1 for i 0–29), once per new position. Example: first row 21 reports i = 2, and
            // further scrolls that stay on row 21 report nothing.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                synchronized (view) {
                    // visibleItemCount > 1 skips passes with one or no rows laid out.
                    if (visibleItemCount > 1 && lastFirstVisible != firstVisibleItem) {
                        if (reportedPosition != firstVisibleItem) {
                            lastFirstVisible = firstVisibleItem;
                            for(int i = 0; i < 30; ++i) {
                                if (i * 10 + 1 == firstVisibleItem) {
                                    Reporter.getInstance().reportAction("P3", i);
                                    reportedPosition = firstVisibleItem;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A null page changes no data but still refreshes the adapter and footer. With loadedCount 0
     * the list is cleared first, so a refresh replaces rather than appends, and a non-empty page
     * moves the cursor to its last item and sets hasMore. Example: a refresh returning 30 gives a
     * list of 30 and loadedCount 30; a load-more of 30 then gives 60.
     */
    public void onScenesLoaded(ArrayList<SceneInfo> data) {
        if (data != null) {
            int loading = data.size();

            if (loadedCount == 0) {
                scenes.clear();
            }

            if (!data.isEmpty()) {
                hasMore = true;
                SceneInfo last = data.get(data.size() - 1);
                hotScore = last.hotscore;
                lastCreateTime = last.create_time;
            }

            scenes.addAll(scenes.size(), data);
            loadedCount += loading;
        }

        adapter.notifyDataSetChanged();
        updateFooter();
    }

    /**
     * Resetting loadedCount before the task starts makes its result replace the list; the footer
     * is put back to RESET so an earlier NO_MORE_DATA doesn't stay.
     */
    public void refreshScenes() {
        loadedCount = 0;
        if (refreshLayout != null && refreshLayout.getFooterLoadingLayout() != null) {
            refreshLayout.getFooterLoadingLayout().setState(ILoadingLayout.State.RESET);
        }
        new RecentScenesLoadTask().execute();
    }

    public void loadMoreScenes() {
        new MoreScenesLoadTask().execute();
    }

    @Override
    public void onSceneClick(SceneInfo info) {
        if (info != null) {
            Intent it = new Intent(context, SceneDetailActivity.class);
            IntentObjectUtil.putObject(it, info);
            IntentObjectUtil.putObjectList(it, scenes);
            it.putExtra("PARAM_FROM", 2);
            context.startActivity(it);

            Analytics.submitEvent(context.getApplicationContext(), 230031);
            Analytics.submitEvent(context.getApplicationContext(), 180003);
        }
    }

    /**
     * If the footer was not refreshing, the finished load ends a pull-down; otherwise it ends the
     * pull-up and, when the last page was empty, shows NO_MORE_DATA.
     */
    private void updateFooter() {
        if (isFooterIdle()) {
            refreshLayout.onPullDownRefreshComplete();
        } else {
            refreshLayout.onPullUpRefreshComplete();
            if (!hasMore) {
                refreshLayout.getFooterLoadingLayout().setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        }
    }

    /**
     * True when there is no footer or its state is anything other than REFRESHING.
     */
    private boolean isFooterIdle() {
        LoadingLayout layout = refreshLayout.getFooterLoadingLayout();
        return layout == null || !layout.getState().equals(ILoadingLayout.State.REFRESHING);
    }

    /**
     * Loads ad placement config into a fresh AdPlaceConfig off the main thread and hands it to the
     * adapter; the returned Integer is not used.
     */
    private class SceneModelLoadTask extends AsyncTask<Void, Void, Integer> {
        private AdPlaceConfig model;

        @Override
        protected void onPreExecute() {
            model = new AdPlaceConfig();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return SceneManager.getInstance().loadScene(context, model);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onLoadFinished(result);
        }

        protected void onLoadFinished(Integer result) {
            adapter.setAdPlaceConfig(model);
        }
    }

    // 加载第一页场景
    private class RecentScenesLoadTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Shadows the holder's scenes: it is created in onPreExecute, filled in doInBackground and
         * read in onPostExecute, and onScenesLoaded copies it into the shared list.
         */
        ArrayList<SceneInfo> scenes;
        StringBuilder logBuilder = new StringBuilder();
        long startTime;

        @Override
        protected void onPreExecute() {
            scenes = new ArrayList<SceneInfo>();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadRecentInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onRecentLoaded(result);
        }

        protected Integer loadRecentInBackground(Void... params) {
            startTime = System.currentTimeMillis();
            // Offset 0 and time 0 ask for the first page of 30.
            return SceneManager.getInstance().loadHotScenes(context, scenes, 0, 0L, 30, logBuilder);
        }

        protected void onRecentLoaded(Integer result) {
            onScenesLoaded(scenes);
        }
    }

    // 从最后一个已加载的场景之后加载下一页
    private class MoreScenesLoadTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Page-local list, appended to the shared one in onScenesLoaded.
         */
        ArrayList<SceneInfo> pageScenes;
        StringBuilder logBuilder = new StringBuilder();

        @Override
        protected void onPreExecute() {
            pageScenes = new ArrayList<SceneInfo>();
            // Runs on the main thread before the background fetch starts.
            adapter.onLoadMoreStart();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadPageInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPageLoaded(result);
        }

        protected Integer loadPageInBackground(Void... params) {
            // Continues from the cursor set by the previous non-empty page; before any page has
            // loaded both values are 0.
            return SceneManager.getInstance().loadHotScenes(context, pageScenes, hotScore, lastCreateTime, 30, logBuilder);
        }

        protected void onPageLoaded(Integer result) {
            // Only an empty page turns hasMore off; the next non-empty page turns it back on in
            // onScenesLoaded.
            hasMore = pageScenes.size() != 0;
            onScenesLoaded(pageScenes);
        }
    }
}
