/*
 * Loads scene topics in the background and, when done, stores them as tags through ScenePrefs.
 * onPreExecute must run first because it creates the list and builder that doInBackground fills.
 */
package com.ralrazo.scenelib.data;

import android.content.Context;

import com.ralrazo.scenelib.model.SelectableItem;
import com.nd.calendar.util.BackgroundTask;

import java.util.ArrayList;

public class SceneLoadTask extends BackgroundTask {
    private ArrayList<SelectableItem> scenes;
    private StringBuilder tags;
    private Context context;

    public SceneLoadTask(Context context){

        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        scenes = new ArrayList<SelectableItem>();
        tags = new StringBuilder();
    }

    @Override
    protected void onPostExecute(int result) {
        // Saves whatever topics were collected, whatever the result code is.
        ScenePrefs.getInstance(context).saveTags(context,scenes);
    }

    @Override
    protected void onProgressUpdate(int progress) {

    }

    @Override
    protected int doInBackground() {
        return SceneManager.getInstance().loadTopics(context,scenes,0,16,tags);
    }
}
