package com.ralrazo.scenelib.fragment;

import android.content.Context;

import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.scenelib.activity.SceneFromType;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/** The scenes of the current city (channel 1), newest first. */
public class CityGridFragment extends SceneGridFragment {
    private static final CitySceneLoader loader = new CitySceneLoader();

    /** The loader of the city grid, which the detail pager goes on paging. */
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
        return SceneFromType.CITY;
    }

    /** Pages of the city's scenes, each older than the last scene held. */
    static class CitySceneLoader extends SceneLoader {
        Context context;

        @Override
        protected int loadPage(ArrayList<SceneInfo> page) {
            long before = scenes.isEmpty() ? 0 : scenes.get(scenes.size() - 1).create_time;
            return SceneManager.getInstance().loadCitySceneList(context, page,
                    UpdateDialogs.getCityCode(context), 1, before, PAGE_SIZE, new StringBuilder());
        }
    }
}
