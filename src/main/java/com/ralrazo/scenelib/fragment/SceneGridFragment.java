/*
 * Base for a three-column grid of the scenes a subclass's SceneLoader holds. The adapter is built
 * on the loader's scene list, and the load callbacks ignore the scenes they get and only redraw.
 * Reaching the last cell asks the loader for more, and a resume with no scenes starts the first
 * load. A tap opens the detail pager at that position, tagged with the subclass's origin type.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.activity.SceneFromType;
import com.ralrazo.scenelib.adapter.SceneGridAdapter;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.common.SceneLoadListener;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.utils.image.ImageLoadOptions;

import java.util.ArrayList;

/**
 * A grid of scenes from one SceneLoader, paged on when the end of the grid shows; a tap opens the
 * scenes in the detail pager, which goes on paging through the same loader.
 */
public abstract class SceneGridFragment extends Fragment implements SceneLoadListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    protected static final int PAGE_SIZE = 30;

    protected SceneGridAdapter adapter;

    /**
     * Called on each use, so it must return the same loader every time for the adapter, listener
     * and paging to agree.
     */
    protected abstract SceneLoader getLoader();

    protected abstract SceneFromType getFromType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        adapter = new SceneGridAdapter(getActivity(), getLoader().getScenes(), new ImageLoadOptions());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail pager takes the loader's listener; the grid follows it again on return.
        getLoader().setSceneLoadListener(this);
        // While the detail pager held the listener, the grid got no change notices, so it redraws
        // once on return.
        adapter.notifyDataSetChanged();
        // Only an empty list starts a load here; later pages come from scrolling.
        if (getLoader().getScenes().isEmpty()) {
            getLoader().loadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passing the tapped position makes the pager open on that scene.
        SceneDetailNewAty.start(getActivity(), null, SceneConfig.sceneSource, view.getWidth(),
                position, 0, getFromType());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Taking first 12, visible 9 and total 21, 12 + 9 reaches 21 and more is loaded. This
        // fires on every scroll while the end shows, so loadMore may be called many times in a
        // row, and an empty grid is left to onResume.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            getLoader().loadMore();
        }
    }

    @Override
    public void onSceneListReset() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendScenes(ArrayList scenes) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSceneLoadEnd() {
    }

    @Override
    public void onSceneLoadFailed() {
    }
}
