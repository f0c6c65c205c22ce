/*
 * Plays the reminder ring once for each start. Four built-in ring setting values map to mp3 files
 * in the app's files directory, and any other value is used as a URI. The player releases itself
 * when playback ends, or at once if setup fails, and the service stops itself right after starting
 * playback.
 */
package com.ralrazo.UI.calendar;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.ralrazo.UI.R;

import java.io.IOException;

public class TodoNoticeService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {

		MediaPlayer mp = new MediaPlayer();
		boolean playing = false;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});

		try {
			mp.stop();
			mp.reset();
			String path = SettingUtils.readSetting(this,
					"com.ralrazo.UI.view.Setting.RemindRing");
			// 自带音乐，路径需特殊处理
			if (path.equals(getString(R.string.remin_ring_1))) {
				// Built-in rings are stored as files in the app's private directory, so the
				// setting value is turned into that file path.
				path = this.getFilesDir().getAbsolutePath() + "/" + "ring1.mp3";
			} else if (path.equals(getString(R.string.remin_ring_2))) {
				path = this.getFilesDir().getAbsolutePath() + "/" + "ring2.mp3";
			} else if (path.equals(getString(R.string.remin_ring_3))) {
				path = this.getFilesDir().getAbsolutePath() + "/" + "ring3.mp3";
			} else if (path.equals(getString(R.string.remin_ring_4))) {
				path = this.getFilesDir().getAbsolutePath() + "/" + "ring4.mp3";
			}

			mp.setDataSource(this, Uri.parse(path));
			mp.prepare();
			mp.start();
			playing = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Once playback starts, the completion listener releases the player; otherwise it is
		// released here.
		if (!playing) {
			mp.release();
		}

		// Stopping the service does not stop a player that is already playing.
		this.stopSelf();
	}

}
