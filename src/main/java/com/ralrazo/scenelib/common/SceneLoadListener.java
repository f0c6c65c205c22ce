package com.ralrazo.scenelib.common;

import java.util.ArrayList;

/**
 * Told by a {@link SceneLoader} how its paging goes.
 */
public interface SceneLoadListener {
	/** The loader's list was emptied. */
	void onSceneListReset();

	/** A page of scenes was added at the end of the loader's list. */
	void appendScenes(ArrayList scenes);

	/** There are no more scenes to load. */
	void onSceneLoadEnd();

	void onSceneLoadFailed();
}
