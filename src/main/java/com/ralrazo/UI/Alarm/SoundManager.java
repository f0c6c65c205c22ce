/*
 * Loads named voice clips into a single-stream SoundPool and plays them in order, waiting out each
 * clip's length before starting the next. preloadSounds maps voice keys to files, swaps in
 * per-city MP3s, loads each clip and records its duration. init must run first, and again after
 * release before any reuse. The static stopped flag is shared: construction clears it, stopAll
 * sets it, and both play loops check it before each clip.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.xml.sax.SAXException;

public class SoundManager {
	private static SoundManager instance;
	SoundPool soundPool;
	/**
	 * Static, so stopAll on any instance halts the play loops of every instance between clips.
	 */
	public static Boolean stopped = true;
	/**
	 * When true, a playAlarmSounds run that finishes its list sets stopped and broadcasts the
	 * stop-alarm action.
	 */
	public static Boolean sendStopBroadcast = false;

	private HashMap<String, Integer> soundIds;
	public void setAlarmVolume(float alarmVolume) {
		this.alarmVolume = alarmVolume;
	}

	private AudioManager audioManager;
	private Context context;
	/**
	 * Created at construction, so the constructor must run on a thread with a Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Ids of started streams in play order; the StopSoundTask runnables stop the first one.
	 */
	Vector<Integer> streamIds = new Vector<Integer>();
	private float normalVolume = 1;
	private float alarmVolume = 0.8f;
	HashMap<String, Integer> durations;
	int totalDuration = 0;
	private long maxDuration = 30 * 1000;
	private long fadeDuration = 900;
	private float playbackRate = 1.0f;
	private VoiceMapUtil voiceMapUtil = VoiceMapUtil.getInstance();
	
	public SoundManager() {
		stopped  =false;
	}

	public void init(Context context) {
		this.context = context;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<String, Integer>();
		durations = new HashMap<String, Integer>();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void loadSound(String name, String url) {
		int id = soundPool.load(url, 1);
		soundIds.put(name, id);
	}

	/**
	 * Blocks the caller: each known clip plays at normalVolume, then the thread sleeps for the
	 * clip's recorded duration; names never loaded are skipped.
	 */
	public void playSounds(String[] list) throws InterruptedException {
		// 第一步：计算音量
		int cu = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = cu / maxV;
		for (String str : list) {
			if(stopped){
				return;
			}
			Log.d("playMutilSounds",str );
			if (!soundIds.containsKey(str)) {
				continue;
			}
			// 第二步：播放多条声音
			Integer id = soundIds.get(str);
			//直接播放
			int streamId = soundPool.play(id,normalVolume,normalVolume,0, 0, playbackRate);
			// 通过HashMap配置
			int duration = durations.get(str);
			if (duration > 0) {
				Thread.sleep(duration);
			}
			streamIds.add(streamId);
		}
	}
	public void playAlarmSounds(String[] list) throws InterruptedException {
		// 第一步：计算音量
		int cu = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = cu / maxV;
		for (String str : list) {
			if(stopped){
				return;
			}
			if (!soundIds.containsKey(str)) {
				continue;
			}
			// 第二步：播放多条声音
			Integer id = soundIds.get(str);
			int streamId =soundPool.play(id,alarmVolume,alarmVolume,0, 0, playbackRate);
			// 通过HashMap配置
			int duration = durations.get(str);
			// Each wait is capped at 6000 ms, and an unknown length (0 or -1) also waits 6000;
			// e.g. 8000 gives 6000 and 2500 gives 2500.
			if (duration > 0) {
				if(duration> 6000){
					Thread.sleep(6000);
				}
				else{
					Thread.sleep(duration);
				}
			}else{
				Thread.sleep(6000);
			}
			streamIds.add(streamId);
		}
		
		// Reached only when the whole list ran; a stop mid-list returns above without
		// broadcasting.
		if(sendStopBroadcast){
			stopped = true;
			Intent intent = new Intent("com.ralrazo.action.STOP_ALARM");
			context.sendBroadcast(intent);
		}
	}
	/**
	 * A non-zero id looks in a subfolder named after it, 0 in the voice path itself. Unresolved
	 * clips are skipped, and totalDuration sums every recorded length, -1 included.
	 */
	public void preloadSounds(String[] aVoice,int id) throws SAXException,
			IOException, ParserConfigurationException {
		// 把所有的声音转为需要播放的字符串
		Map<String, String> voice = voiceMapUtil.mapToVoiceFiles(aVoice);
		for (String key : voice.keySet()) {
			// 1.读取媒体文件,传入用户语音包列表进行查找，返回文件。
			// 2.解析 city_分类 的资源
			String pathSrc = "";
			if( id !=0 ){
				pathSrc = FileHelp.getVoicePath() + "/" + id;
			}
			else{
				pathSrc = FileHelp.getVoicePath();
			}
			// 重要是使用这个方法，去读取
			File voiceFile = FileHelp.getVoiceFile(voice.get(key), pathSrc);
			
			// Runs after the pack lookup, so city keys may replace or drop the file found there.
			voiceFile = this.resolveCityFile(id, key, voiceFile);

			if (voiceFile == null){
				continue;
			}
			try {
				// 3.取得媒体文件路径
				String mediaFile = voiceFile.getPath();
				if (mediaFile == null){
					continue;
				}
				// 4.载入声音
				loadSound(key, mediaFile);
				// 5.读取总时长,一次性
				int duration = (int) getDuration(mediaFile);
				durations.put(key, duration);
				totalDuration += duration;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 解析城市语音的mp3文件
	protected File resolveCityFile(int a_cur,String a_key, File a_file){
		// Keys without "city_", or with no VoiceInfo for the id, keep the given file. Otherwise
		// "city_12" looks for 12.mp3 under city/<dir>; when it is absent a download starts and
		// null is returned, so the preload skips that clip.
		File rst = a_file;
		if (a_key.contains("city_")) {
			VoiceInfo voice = DownVoiceManager.findVoiceInfo(a_cur + "");
			if(null!= voice){
				String cityPath ="";
				cityPath = FileHelp.getVoicePath() + "/city/" + voice.getCityDirName();
				String cityVoiceName = a_key.replace("city_", "");
				cityVoiceName += ".mp3";
				rst = FileHelp.findFile(cityVoiceName, cityPath);
				//没有找到就有网络下载
				if(rst == null ){
					new VoiceCityDownload(context).startVoiceDownload(voice);
					
				}
			}			
		}
		return rst;
	}
	
	public void stopAll() {
		// 一次性把所有的播放全部取消
		stopped = true;
		release();
	}

	public void release() {
		try {
			this.soundPool.release();
			this.soundPool = null;
			soundIds.clear();
			audioManager.unloadSoundEffects();
			instance = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private long getDuration(String url) {
		File f = new File(url);
		long duration = 0;
		// A missing file gives 0, which playAlarmSounds treats as a 6000 ms wait.
		if (f.exists()) {
			duration = (long) getMp3DurationMs(f);
		}
		
		return duration;
	}
	public static int getMp3DurationMs(File f) {
        int duration = -1;
        try {
        	MP3File mp3File =  (MP3File) AudioFileIO.read(f);
        	MP3AudioHeader audioHeader = (MP3AudioHeader) mp3File.getAudioHeader();
        	// The header gives seconds as a double, so 2.5 s becomes 2500 ms.
        	duration = (int) (audioHeader.getPreciseTrackLength() * 1000);
        } catch (Exception e) {
        	// Any failure, including a non-MP3 file failing the cast, falls back to the platform
        	// retriever, which yields -1 if it fails too.
        	duration = getRetrieverDurationMs(f);

        }
        return duration;
    }

	private static int getRetrieverDurationMs(File f) {
		int ms = -1;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(f.getPath());
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (value != null) {
				ms = Integer.parseInt(value);
			}
		} catch (Exception e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return ms;
	}
	
}
