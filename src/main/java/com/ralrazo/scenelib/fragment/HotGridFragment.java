package com.ralrazo.scenelib.fragment;

import android.content.Context;

import com.ralrazo.scenelib.activity.SceneFromType;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/** The hot scenes of all cities, hottest first. */
public class HotGridFragment extends SceneGridFragment {
    private static final HotSceneLoader loader = new HotSceneLoader();

    /** The loader of the hot grid, which the detail pager goes on paging. */
    public static SceneLoader getSceneLoader() {
        return loader;
    }

    @Override
    protected SceneLoader getLoader() {
        loader.context = getActivity().getApplicationContext();
        return loader;
    }

    @Override
    protected SceneFromType getFromType() {
        return SceneFromType.HOT;
    }

    /** Pages after the last scene held, by its hot score and time, as the home card pages. */
    static class HotSceneLoader extends SceneLoader {
        Context context;

        @Override
        protected int loadPage(ArrayList<SceneInfo> page) {
            SceneInfo last = scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
            return SceneManager.getInstance().loadHotScenes(context, page,
                    last == null ? 0 : last.hotscore, last == null ? 0 : last.create_time,
                    PAGE_SIZE, new StringBuilder());
        }
    }
}
