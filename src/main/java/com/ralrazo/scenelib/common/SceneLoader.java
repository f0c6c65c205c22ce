package com.ralrazo.scenelib.common;

import android.os.AsyncTask;

import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * The scenes of one list screen (a grid, a topic, a user), shared with the detail screen, which
 * pages on through {@link #loadMore()}. A subclass fetches one page after the scenes it holds.
 */
public abstract class SceneLoader {
	protected final ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
	private SceneLoadListener listener;
	private boolean loading;
	private boolean hasMore = true;

	/**
	 * Fetches the page after the held scenes into page; runs off the main thread.
	 *
	 * @return 0 on success, otherwise an error code
	 */
	protected abstract int loadPage(ArrayList<SceneInfo> page);

	public ArrayList<SceneInfo> getScenes() {
		return scenes;
	}

	public void setSceneLoadListener(SceneLoadListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	/** Loads the next page; an empty page ends the list. Does nothing while a load runs. */
	public void loadMore() {
		if (loading) {
			return;
		}
		if (!hasMore) {
			if (listener != null) {
				listener.onSceneLoadEnd();
			}
			return;
		}
		loading = true;
		new AsyncTask<Void, Void, Integer>() {
			private final ArrayList<SceneInfo> page = new ArrayList<SceneInfo>();

			@Override
			protected Integer doInBackground(Void... params) {
				return loadPage(page);
			}

			@Override
			protected void onPostExecute(Integer result) {
				loading = false;
				if (result != 0) {
					if (listener != null) {
						listener.onSceneLoadFailed();
					}
				} else if (page.isEmpty()) {
					hasMore = false;
					if (listener != null) {
						listener.onSceneLoadEnd();
					}
				} else {
					scenes.addAll(page);
					if (listener != null) {
						listener.appendScenes(page);
					}
				}
			}
		}.execute();
	}
}
