package com.ralrazo.scenelib.business;

import android.content.Context;

import com.ralrazo.scenelib.model.SceneTag;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;

public class GetTagList extends ProgressTask {

	private Context context;
	private ArrayList<SceneTag> tags;
	private StringBuilder buffer;

	public GetTagList(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		tags = new ArrayList<SceneTag>();
		buffer = new StringBuilder();
	}

	@Override
	protected void onPostExecute(int result) {
		// Tags are saved whatever doInBackground returned, so a failed load can store an empty or
		// partial list.
		ScenePrefManager.getInstance(context).saveTags(context, tags);
	}

	@Override
	protected int doInBackground() {
		return ScenePro.getInstance().loadTags(context, tags, 0, 16, buffer);
	}

	@Override
	protected void onProgressUpdate(int progress) {
	}
}
