package com.ralrazo.scenelib.adapter;

import android.view.View;

/**
 * Told by a scene grid when one of its scenes is tapped.
 */
public interface SceneItemClickListener {
	void onItemClick(View v, int position, long id);
}
