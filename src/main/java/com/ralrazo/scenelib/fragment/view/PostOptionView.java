package com.ralrazo.scenelib.fragment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.PostPhotoActivity;
import com.ralrazo.scenelib.activity.ScenePostActivityV2;
import com.ralrazo.scenelib.fragment.BasePostFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The post control of a BasePostFragment: a button that picks a photo and opens the post screen
 * with it (extras "path" and "from", the name of this control's class, plus a subclass's own).
 */
public class PostOptionView implements View.OnClickListener {
	private static final int REQUEST_PHOTO = 0x5c1;

	protected final BasePostFragment fragment;
	protected final Activity activity;

	public PostOptionView(BasePostFragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	public void attach(ViewGroup parent) {
		Button button = new Button(parent.getContext());
		button.setText(R.string.scene_tab_post);
		button.setOnClickListener(this);
		parent.addView(button);
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(activity, PostPhotoActivity.class), REQUEST_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String path = copyPickedPhoto(activity, data.getData());
		if (path != null) {
			Intent intent = new Intent(activity, ScenePostActivityV2.class);
			intent.putExtra("path", path);
			// the post screen uploads the file <guid>.jpg of the scene cache directory
			intent.putExtra("guid", new File(path).getName().replace(".jpg", ""));
			intent.putExtra("from", getClass().getName());
			addPostExtras(intent);
			activity.startActivity(intent);
		}
	}

	/** Extras a subclass hands on to the post screen. */
	protected void addPostExtras(Intent intent) {
	}

	/** The picked picture as a file of the scene cache directory, which the post screen reads. */
	public static String copyPickedPhoto(Context context, Uri uri) {
		File file = new File(CalendarApp.getSceneCacheDir(context), "post_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
