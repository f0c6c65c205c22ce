package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import standin.server.StandinServer;

/**
 * The voice packs are listed from the stand-in; "下载" on one fetches its file info, downloads and
 * unpacks the pack, and makes it the voice in use; the voice loader then fetches the voices of the saved cities.
 */
@RunWith(RobolectricTestRunner.class)
public class UIVoiceMgrListAtyTest {

	@Test
	public void downloadedPackBecomesTheVoiceInUseAndBringsItsCityVoices() throws Exception {
		StandinServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FileHelp.rootPath = null;
		DownVoiceManager.rootDir = StorageUtil.getVoiceDir() + File.separator;
		Singletons.forget(WidgetDataManager.class);
		CityInfo city = new CityInfo();
		city.setName("北京");
		city.setCode("101010100");
		WidgetDataManager.getInstance(RuntimeEnvironment.getApplication()).getAppDataStore().getDbHelper()
				.saveCity(RuntimeEnvironment.getApplication(), city, false);

		UIVoiceMgrListAty activity = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.voice_mgr_gridview);
		VoiceListAdapter adapter = (VoiceListAdapter) grid.getAdapter();
		// the list of packs comes from the stand-in
		for (int i = 0; i < 1200 && adapter.getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(2, adapter.getCount());

		// the second pack (浑厚男声, id 2), once the grid has drawn its row
		for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		Button button = (Button) grid.getChildAt(1).findViewById(R.id.voice_intro_btn_download);
		assertEquals("下载", button.getText().toString());
		Touch.tapCentre(button);
		for (int i = 0; i < 1200 && AlarmConfig.readAlarmId() != 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(2, AlarmConfig.readAlarmId());
		assertTrue(new File(DownVoiceManager.rootDir + "2/num_1.mp3").isFile());
		button = (Button) adapter.getView(1, null, grid).findViewById(R.id.voice_intro_btn_download);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("使用中", button.getText().toString());

		// the voice loader then fetches the saved city's voice for the pack's sex (1), where the alarm reads it
		File cityVoice = new File(StorageUtil.getBaseDir() + "/city/1/101010100/101010100.mp3");
		for (int i = 0; i < 1200 && !cityVoice.isFile(); i++) {
			Thread.sleep(25);
		}
		assertTrue(cityVoice.isFile());
		// the back word closes the screen
		Touch.tapCentre(activity.findViewById(R.id.btn_back));
		assertTrue(activity.isFinishing());
	}

	/** When the pack's file info cannot be fetched, its row shows "下载" again, so the download can be retried. */
	@Test
	public void aFailedFetchLetsThePackBeDownloadedAgain() throws Exception {
		StandinServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FileHelp.rootPath = null;
		DownVoiceManager.rootDir = StorageUtil.getVoiceDir() + File.separator;

		UIVoiceMgrListAty activity = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.voice_mgr_gridview);
		VoiceListAdapter adapter = (VoiceListAdapter) grid.getAdapter();
		for (int i = 0; i < 1200 && adapter.getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// the server goes away before the tap, so the pack's file info cannot be fetched
		StandinServer.stop();
		try {
			Touch.tapCentre(grid.getChildAt(1).findViewById(R.id.voice_intro_btn_download));
			Button button = null;
			for (int i = 0; i < 400 && (button == null || button.getVisibility() != View.VISIBLE); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
				button = (Button) adapter.getView(1, null, grid).findViewById(R.id.voice_intro_btn_download);
			}
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals("下载", button.getText().toString());
		} finally {
			StandinServer.start();
		}
	}
}
