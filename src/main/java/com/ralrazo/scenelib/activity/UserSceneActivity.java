package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.account.LoginManager;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.adapter.SceneGridAdapter;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.common.SceneLoadListener;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * The scenes of one user in a grid, newest first, paged on as they are shown; a tap opens them in
 * the detail pager. Without a user in the intent it shows the signed-in user's scenes.
 */
public class UserSceneActivity extends BaseSceneActivity implements AdapterView.OnItemClickListener,
		SceneLoadListener {
	private static final int PAGE_SIZE = 30;
	private static UserSceneActivity current;

	private final UserSceneLoader loader = new UserSceneLoader(this);
	private SceneGridAdapter adapter;
	long uid;

	public static void start(Activity activity, long uid, String name, String city) {
		Intent intent = new Intent(activity, UserSceneActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		intent.putExtra("city", city);
		activity.startActivity(intent);
	}

	/** The loader of the shown user's scenes, which the detail pager goes on paging. */
	public static SceneLoader getSceneLoader() {
		return current == null ? null : current.loader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		Intent intent = getIntent();
		uid = intent.getLongExtra("uid", LoginManager.getUserId());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		String name = intent.hasExtra("name") ? intent.getStringExtra("name") : LoginSdk.getNickname();
		String city = intent.getStringExtra("city");
		title.setText(TextUtils.isEmpty(city) ? name : name + " " + city);
		root.addView(title);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new SceneGridAdapter(this, loader.getScenes(), displayOption);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		loader.setSceneLoadListener(this);
		loader.loadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SceneDetailNewAty.start(this, null, SceneConfig.sceneSource, view.getWidth(), position, uid,
				SceneFromType.USER);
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

	@Override
	protected void onResume() {
		super.onResume();
		// The detail pager takes the loader's listener; the grid follows it again on return.
		loader.setSceneLoadListener(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** Pages of the user's scenes, each older than the last scene held. */
	static class UserSceneLoader extends SceneLoader {
		private final UserSceneActivity activity;

		UserSceneLoader(UserSceneActivity activity) {
			this.activity = activity;
		}

		@Override
		protected int loadPage(ArrayList<SceneInfo> page) {
			long before = scenes.isEmpty() ? 0 : scenes.get(scenes.size() - 1).create_time;
			return SceneManager.getInstance().loadSceneList(activity, page, activity.uid, before,
					PAGE_SIZE, false, false, new StringBuilder());
		}
	}
}
