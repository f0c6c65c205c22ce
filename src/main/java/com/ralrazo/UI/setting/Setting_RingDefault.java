/*
 * Shows five rows, one default and four rings, marks the saved choice when the screen opens, and
 * on a tap updates the check boxes, plays the chosen ring and saves it. Ring audio is copied once
 * from raw resources into the app's files directory and then played from there. A single
 * MediaPlayer is reset before each ring and released in onDestroy. The activity finishes itself
 * whenever it is paused, so leaving the screen also stops playback.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralrazo.R;
import com.ralrazo.UI.calendar.SettingUtils;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen for picking the reminder ring. The choice is stored under
 * "com.ralrazo.UI.view.Setting.RemindRing", where an empty string means the default ring and any
 * other value is one of the remin_ring_1..4 strings that the reminder service (TodoNoticeService)
 * maps to its ring file.
 */
public class Setting_RingDefault extends UIBaseSecondAty implements View.OnClickListener {

	/**
	 * Set in initViews; playRing and ringFileExists both build ring paths as filesDirPath + "/" +
	 * name, so it must be filled before any row is tapped.
	 */
	private static String filesDirPath = "";  
	private InputStream inputStream = null;
	/**
	 * Created on the first ring tap and reused for later taps; stays null if only the default row
	 * is used.
	 */
	private MediaPlayer player ;
	
	private CheckBox defaultCheck;
	private CheckBox ring1Check;
	private CheckBox ring2Check;
	private CheckBox ring3Check;
	private CheckBox ring4Check;
	
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		
	}
	
	protected void initViews() {
		// Runs before the listeners are attached, so no click can reach playRing while this path
		// is still empty.
		filesDirPath = this.getApplicationContext().getFilesDir().getAbsolutePath();
		setContentView(R.layout.aty_ringdefault);
		context = this;
		
		defaultCheck = (CheckBox)findViewById(R.id.default_check);
		ring1Check = (CheckBox)findViewById(R.id.ring1_check);
		ring2Check = (CheckBox)findViewById(R.id.ring2_check);
	    ring3Check = (CheckBox)findViewById(R.id.ring3_check);
		ring4Check = (CheckBox)findViewById(R.id.ring4_check);
		
		LinearLayout ringDefaultLay = (LinearLayout)findViewById(R.id.rel_ring_default);
		LinearLayout ring1Lay = (LinearLayout)findViewById(R.id.rel_ring_1);
		LinearLayout ring2Lay = (LinearLayout)findViewById(R.id.rel_ring_2);
		LinearLayout ring3Lay = (LinearLayout)findViewById(R.id.rel_ring_3);
		LinearLayout ring4Lay = (LinearLayout)findViewById(R.id.rel_ring_4);
		
		ringDefaultLay.setOnClickListener(this);
		ring1Lay.setOnClickListener(this);
		ring2Lay.setOnClickListener(this);
		ring3Lay.setOnClickListener(this);
		ring4Lay.setOnClickListener(this);
		
		//回退到上一层
		Button btnBack = (Button)findViewById(R.id.btl_back);
		btnBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//读配置文件
		String soundFileName = SettingUtils.getString(context, "com.ralrazo.UI.view.Setting.RemindRing");
		
		// The first match wins, and only that one box is set here; the others keep the state the
		// layout gives them. For example, a stored value equal to the remin_ring_3 string checks
		// only ring3Check.
		if(soundFileName.equals(context.getString(R.string.remin_ring_1))){
			ring1Check.setChecked(true);
		}else if(soundFileName.equals(context.getString(R.string.remin_ring_2))){
			ring2Check.setChecked(true);
		}else if(soundFileName.equals(context.getString(R.string.remin_ring_3))){
			ring3Check.setChecked(true);
		}else if(soundFileName.equals(context.getString(R.string.remin_ring_4))){
			ring4Check.setChecked(true);
		}else{
			// Any stored value that matches none of the four ring strings is shown as the default
			// ring, but the stored setting is not rewritten.
			defaultCheck.setChecked(true);
			ring1Check.setChecked(false);
			ring2Check.setChecked(false);
			ring3Check.setChecked(false);
			ring4Check.setChecked(false);
		}
		
		if (soundFileName.equals("")) {
			defaultCheck.setChecked(true);
		}

	
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Finishing on pause leads to onDestroy, which stops and releases the player, so a ring
		// never keeps playing after the user leaves.
		finish();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The player exists only after at least one ring row was tapped.
		if (player != null) {
			player.stop();
			player.release();
		}
		
		if (inputStream != null) {
			try{
				inputStream.close();
			}catch(Exception e){
				
			}
		}
		
		
	}
	
	/**
	 * Allocates a buffer of the size reported by available() and reads into it until the stream
	 * reports end; if an IOException happens before the allocation the result is null. The stream
	 * is closed in every case.
	 */
	private byte[] readRawResource(int id){
		InputStream inputStream = getResources().openRawResource(id);
		byte[] buffer = null;
		try {
			buffer = new byte[inputStream.available()];
			while (inputStream.read(buffer) != -1) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return buffer;
	}
	
	/**
	 * Extracts the ring on first use, then plays it. For example, the first tap on ring 2 finds no
	 * ring2.mp3, saves the bytes of R.raw.ring2 as filesDir/ring2.mp3 and plays it; later taps
	 * skip the copy.
	 */
	private void playRing(String ringName, int resId){
		// 把内部资源提取出来
		if (!ringFileExists(ringName)) {
			byte[] bfileContent = readRawResource(resId);
			FileHelp.saveToFilesDir(ringName, bfileContent, context);
		}

		if (player == null) {
			player = new MediaPlayer();
		}

		// reset returns the player to idle so a new data source can be set, even if the previous
		// ring is still playing.
		player.reset();

		FileInputStream is = null;
		File bkFile;
		try {
		
			// An empty name leaves the player reset and silent.
			if (!ringName.equals("")) {
				bkFile = new File(filesDirPath + "/" + ringName);
				is = new FileInputStream(bkFile);

				player.setDataSource(is.getFD());
				// prepare is synchronous, so the file is loaded on the UI thread before start is
				// called.
				player.prepare();
				player.start();
			}
		

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed once setDataSource has taken the descriptor. Playback errors
			// are only logged, so the caller still goes on to save the choice.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//判断资源是否存在
	private boolean ringFileExists(String ringName) {
		// A ring counts as already extracted as soon as any file with that name exists in the
		// files directory.
		File bkFile = new File(filesDirPath + "/" + ringName);
		return bkFile.exists();
	}

	@Override
	public void onClick(View v) {
		// The default choice is stored as an empty string, and the method returns without playing
		// anything.
		if(v.getId() == R.id.rel_ring_default){
			defaultCheck.setChecked(true);
			ring1Check.setChecked(false);
			ring2Check.setChecked(false);
			ring3Check.setChecked(false);
			ring4Check.setChecked(false);
			SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing", "");
			return;
		}else if(v.getId() == R.id.rel_ring_1){
			defaultCheck.setChecked(false);
			ring1Check.setChecked(true);
			ring2Check.setChecked(false);
			ring3Check.setChecked(false);
			ring4Check.setChecked(false);
			// Playback runs before the choice is saved; a playback failure is only logged and does
			// not stop the save.
			playRing("ring1.mp3", R.raw.ring1);
			SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing", context.getString(R.string.remin_ring_1));
		}else if(v.getId() == R.id.rel_ring_2){
			defaultCheck.setChecked(false);
			ring1Check.setChecked(false);
			ring2Check.setChecked(true);
			ring3Check.setChecked(false);
			ring4Check.setChecked(false);

			playRing("ring2.mp3", R.raw.ring2);
			SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing", context.getString(R.string.remin_ring_2));
		}else if(v.getId() == R.id.rel_ring_3){
			defaultCheck.setChecked(false);
			ring1Check.setChecked(false);
			ring2Check.setChecked(false);
			ring3Check.setChecked(true);
			ring4Check.setChecked(false);

			playRing("ring3.mp3", R.raw.ring3);
			SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing", context.getString(R.string.remin_ring_3));
		}else if(v.getId() == R.id.rel_ring_4){
			defaultCheck.setChecked(false);
			ring1Check.setChecked(false);
			ring2Check.setChecked(false);
			ring3Check.setChecked(false);
			ring4Check.setChecked(true);

			playRing("ring4.mp3", R.raw.ring4);
			SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing", context.getString(R.string.remin_ring_4));
		}
	}
	

}
