/*
 * Shows a page of tool shortcuts grouped by category and fetched in the background. loadData
 * switches the screen to a spinning loading view, and the request callback then swaps in the
 * content or the failure view. The groups go into ToolGroupAdapter, whose registered ToolsObserver
 * rebuilds the vertical container whenever the adapter reports a change. Each group row holds a
 * GridView fed by a cached ToolItemAdapter, and tapping an item turns its action into an Intent,
 * logs an analytics event and starts it.
 */
package com.ralrazo.UI.huangli;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.BaseListAdapter;
import com.ralrazo.UI.huangli.adapter.ViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequest;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequestParams;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsResult;
import com.ralrazo.utils.image.ImageLoader;

import java.util.List;

public class HliToolsActivity extends Activity implements View.OnClickListener{
    private View failedLayout;
    private View loadingLayout;
    private ImageView loadingIcon;
    private View contentLayout;

    private LinearLayout toolsLayout;
    private ToolsObserver toolsObserver;

    private AlmanacToolsRequest request;
    private Animation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_huangli_tools);
        findViewById(R.id.btnBack).setOnClickListener(this);

        failedLayout = findViewById(R.id.failed_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingIcon = (ImageView)findViewById(R.id.iv_loading);

        contentLayout = findViewById(R.id.content_layout);
        toolsLayout = (LinearLayout)findViewById(R.id.ll_tools);
        // The observer owns the group adapter and the container it fills, and loadData writes to
        // it through getAdapter.
        toolsObserver = new ToolsObserver(toolsLayout);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
        request = new AlmanacToolsRequest();
        loadData();
    }

    private void loadData(){
        showLoading();
        request.requestBackground(new AlmanacToolsRequestParams(), new AlmanacToolsRequest.AlmanacToolsOnResponseListener() {
            @Override
            public void onRequestSuccess(AlmanacToolsResult data) {
                // A success with null data or a null response skips this branch and leaves the
                // loading view showing.
                if(data != null && data.response != null){
                    showContent();
                    AlmanacToolsResult.Response result = data.response;
                    // The observer registered on this adapter rebuilds toolsLayout when the
                    // adapter reports a change.
                    toolsObserver.getAdapter().setItems(result.groups);
                }
            }

            @Override
            public void onRequestFail(AlmanacToolsResult data) {
                showFailed();
            }
        });

    }

    private void showContent(){
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        stopLoadingAnimation();
    }

    private void showLoading(){
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        startLoadingAnimation();
    }

    private void showFailed(){
        failedLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        stopLoadingAnimation();
    }

    private void startLoadingAnimation(){
        // Clearing first lets a reload restart the rotation from its beginning even when the
        // previous animation is still attached.
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(rotateAnimation);
    }

    private void stopLoadingAnimation(){
        if(isLoading())
            loadingIcon.clearAnimation();
    }

    /**
     * The loading state is read from the loading layout's visibility, not kept in a separate
     * field.
     */
    public boolean isLoading(){
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregistering stops the adapter from calling back into the layout of a destroyed
        // activity.
        if(toolsObserver != null)
            toolsObserver.dispose();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * This is a retry entry point with the (View) signature that android:onClick requires. It
     * reruns loadData, which shows the loading view again and reuses the same request object.
     */
    public void onReload(View view){
        loadData();
    }

    static class ToolItemAdapter extends BaseListAdapter<AlmanacToolsResult.Response.Groups.Items>{

        public ToolItemAdapter(List<AlmanacToolsResult.Response.Groups.Items> items) {
            super(items, R.layout.tools_huangli_item_child);
        }

        @Override
        protected void bindView(ViewHolder holder, int position, final AlmanacToolsResult.Response.Groups.Items item) {
            holder.setText(R.id.tvName, item.title);

            ImageView iv = (ImageView)holder.findView(R.id.ivIcon);
            ImageLoader.with((View) iv).
                    placeholder(R.drawable.ic_huangli_tool_more_default).load(item.icon).into(iv);

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null Intent means the action could not be resolved, so the tap does
                    // nothing and no event is logged.
                    Intent intent = JumpUrlControl.getJumpIntent(v.getContext(), item.act);
                    if(intent != null){
                        // The event is logged before startActivity, so it is recorded even when
                        // starting fails.
                        Analytics.submitEvent(v.getContext(), 160401, item.stat.label);
                        try {
                            // Exceptions from starting the target, such as no activity matching
                            // the Intent, are caught and printed.
                            v.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    static class ToolGroupAdapter extends BaseListAdapter<AlmanacToolsResult.Response.Groups> {
        /**
         * Child adapters are cached by group position, so rebinding a position reuses its adapter
         * and only replaces the items.
         */
        private SparseArray<ToolItemAdapter> childAdapters = new SparseArray<ToolItemAdapter>();

        public ToolGroupAdapter(List<AlmanacToolsResult.Response.Groups> items) {
            super(items, R.layout.tools_huangli_item_group);
        }

        @Override
        protected View createView(int position, ViewGroup parent) {
            View view = super.createView(position, parent);
            // inflate with a non-null root attaches the divider to parent. When ToolsObserver
            // builds rows, parent is the container, so the divider goes in just before the group
            // row that onChanged then adds. The result is a divider above every group except the
            // first.
            if(position > 0){
                inflater.inflate(R.layout.layout_item_divider, parent);
            }
            return view;
        }

        @Override
        protected void bindView(ViewHolder holder, int position, final AlmanacToolsResult.Response.Groups group) {
            holder.setText(R.id.tvGroupName, group.title);

            GridView gv = (GridView)holder.findView(R.id.gvTools);
            ToolItemAdapter childAdapter = childAdapters.get(position);
            if(childAdapter == null){
                childAdapter = new ToolItemAdapter(group.items);
                childAdapters.put(position, childAdapter);
            }else{
                childAdapter.setItems(group.items);
            }

            // A grid keeps the adapter it first received, and later binds at the same position
            // update that adapter's items through the cache.
            if(gv.getAdapter() == null){
                gv.setAdapter(childAdapter);
            }
        }
    }

    //监听分组的增删改
    public static class ToolsObserver extends DataSetObserver{
        private ViewGroup container;
        private ToolGroupAdapter adapter;
        private ViewGroup.LayoutParams childParams;

        /**
         * The adapter starts with a null list and has this observer registered, so the first
         * change it reports drives the first build of the container.
         */
        public ToolsObserver(ViewGroup view){
            this.container = view;
            childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adapter = new ToolGroupAdapter(null);
            adapter.registerDataSetObserver(this);
        }

        public ToolGroupAdapter getAdapter(){
            return adapter;
        }

        public void dispose(){
            adapter.unregisterDataSetObserver(this);
        }

        @Override
        public void onChanged() {
            container.removeAllViews();
            // Each change rebuilds from scratch: all children are removed, then every group view
            // is created anew (convertView is null) and added at full width and wrapped height.
            for(int i = 0; i < adapter.getCount(); i++)
                container.addView(adapter.getView(i, null, container), childParams);
        }

        @Override
        public void onInvalidated() {
            // Invalidated data clears the container without rebuilding it.
            container.removeAllViews();
        }
    }

}
