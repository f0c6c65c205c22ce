/*
 * Loads voice clips into a single-stream SoundPool keyed by name and plays a sequence of keys one
 * after another, sleeping for each clip's measured length between plays. loadSounds resolves keys
 * to URLs through VoiceFileMapper, downloads the files, swaps in local city clips, records each
 * clip's duration and sums the durations into totalDuration. The static stopped flag is shared by
 * every instance: playback loops check it before each clip, and stop() sets it and releases the
 * pool. init must run before loading or playing, since it creates the pool, the maps and the audio
 * manager.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.calendar.util.StorageUtil;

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

public class AlarmSoundPlayer
{
    private static AlarmSoundPlayer instance;

    /**
     * Static and volatile so that a stop from another thread is seen by a sleeping playback loop
     * before its next clip. It is true until a player is constructed.
     */
    public static volatile Boolean stopped = true;
    /**
     * When true, playSoundsAndStop ends by setting stopped and broadcasting the stop-alarm action.
     */
    public static Boolean stopOnFinish = false;
    /**
     * Clip length in milliseconds per key, filled by loadSounds. A missing file gives 0, and an
     * unreadable length gives -1.
     */
    HashMap<String, Integer>  durations;
    private SoundPool         soundPool;
    private HashMap<String, Integer> soundIds;
    private AudioManager audioManager;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Collects the stream id returned by each play, appended after that clip's wait.
     */
    private Vector<Integer> streamIds = new Vector<Integer>();
    /**
     * playSounds plays at fullVolume, while playSoundsAndStop uses the adjustable volume below.
     */
    private float fullVolume = 1.0F;
    private float volume = 0.8F;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    int totalDuration = 0;
    private long timeoutMillis = 3000 * 10;
    private long shortTimeoutMillis = 900;
    private float playbackRate = 1.0f;

    private VoiceFileMapper parser = VoiceFileMapper.getInstance();

    public int getTotalDuration() {
        return totalDuration;
    }

    public AlarmSoundPlayer()
    {
        stopped = false;
    }

    public void init(Context context)
    {
        this.context = context;
        // With maxStreams 1, starting a new clip makes the pool stop the previous stream if it is
        // still playing.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        this.soundIds = new HashMap<String, Integer>();
        this.durations = new HashMap<String, Integer>();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void loadSound(String key,String path)
    {
        // The key maps to the pool's sound id; loading is asynchronous in SoundPool.
        int id = soundPool.load(path, 1);
        soundIds.put(key, id);
    }

    /**
     * Plays keys in order and skips keys that were never loaded. It blocks the calling thread for
     * each clip's duration, so it belongs off the main thread. Once stopped is set, it ends early
     * and leaves the rest unplayed.
     */
    public void playSounds(String[] keys) throws InterruptedException
    {
        float currentSoundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        for (int j = 0; j < keys.length; j++)
        {
            if(stopped)
            {
                break;
            }

            String soundKey = keys[j];
            Log.d("playMutilSounds", soundKey);
            if (this.soundIds.containsKey(soundKey))
            {
                int streanmId;
                // Locked together with the synchronized release(), so the pool cannot be released
                // between the null check and play.
                synchronized (this)
                {
                    if (stopped || this.soundPool == null)
                    {
                        break;
                    }
                    int soundId = this.soundIds.get(soundKey);
                    streanmId = this.soundPool.play(soundId, fullVolume, fullVolume, 0, 0, playbackRate);
                }
                int duration = this.durations.get(soundKey);
                // A non-positive duration (unknown length) gives no wait, so the next clip starts
                // at once.
                if(duration>0)
                    Thread.sleep(duration);
                this.streamIds.add(streanmId);
            }
        }
    }
    /**
     * Works like playSounds but caps each wait at 6000 ms and waits a full 6000 ms when the length
     * is unknown. For example, an 8200 ms clip waits 6000 ms, a 2500 ms clip waits 2500 ms, and a
     * -1 clip waits 6000 ms. A stop returns without the finishing broadcast.
     */
    public void playSoundsAndStop(String[] keys) throws InterruptedException
    {
        float currentSoundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (int j = 0; j < keys.length; j++)
        {
            if(stopped)
            {
                return;
            }
            String soundKey = keys[j];
            if (this.soundIds.containsKey(soundKey))
            {
                int streanmId;
                synchronized (this)
                {
                    if (stopped || this.soundPool == null)
                    {
                        return;
                    }
                    int soundId = this.soundIds.get(soundKey);
                    streanmId = this.soundPool.play(soundId, volume, volume, 0, 0, playbackRate);
                }
                int duration = this.durations.get(soundKey);
                if(duration>0)
                {
                    if(duration>6000)
                    {
                        Thread.sleep(6000);
                    }
                    else
                    {
                        Thread.sleep(duration);
                    }
                }
                else
                {
                    Thread.sleep(6000);
                }
                this.streamIds.add(streanmId);
            }
        }
        // Reached only when every key was handled without a stop being seen.
        if(stopOnFinish)
        {
            stopped = true;
            Intent intent = new Intent("com.ralrazo.action.STOP_ALARM");
            context.sendBroadcast(intent);
        }
    }

    /**
     * For each key the mapper returns, downloads its URL into the base directory, or into base/id
     * when id is non-zero, then lets resolveSoundFile replace city clips. Files that end up null
     * are skipped. A failure while loading one clip is printed and the loop moves on to the next
     * key.
     */
    public void loadSounds(String[] keys,int id) throws SAXException, IOException, ParserConfigurationException
    {
        Map<String,String> map = parser.resolveFileNames(keys);
        for(String key : map.keySet()) {
            File file = null;
            String baseDir = StorageUtil.getBaseDir();
            // For example, id 0 uses the base directory itself, and id 7 uses base + "/7".
            if(id != 0) {
                baseDir += "/"+id;
            }
            String url = map.get(key);
            file = StorageUtil.downloadFile(url,baseDir);
            file = resolveSoundFile(id, key, file);
            if (file != null) {
                try {
                    String path = file.getPath();
                    if (path != null) {
                        this.loadSound(key, path);
                        int duration = (int) getFileDuration(path);
                        this.durations.put(key, duration);
                        this.totalDuration += duration;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }



    }

    /**
     * For keys containing "city_", looks up the voice item named by id and searches
     * base/city/<sex> for the key without that prefix plus ".mp3"; city_101 looks for 101.mp3.
     * When no file is found, a voice update is requested and null is returned, so the clip is
     * skipped. When the item is missing, the downloaded file is kept.
     */
    protected File resolveSoundFile(int id, String key, File file) {
        if(key.contains("city_"))
        {
            AlarmItem item = DownVoiceManager.loadItemByName("" + id);
            if(item != null) {
                String baseDir = StorageUtil.getBaseDir() + "/city/" + item.getSex();
                file = StorageUtil.findFile(key.replace("city_", "") + ".mp3", baseDir);
                if (file == null) {
                    new AlarmVoiceLoader(context).requestVoiceUpdate(item);
                }
            }
        }
        return file;
    }

    /**
     * Sets the flag before releasing, so loops waiting outside the lock see it before their next
     * play.
     */
    public void	stop()
    {
        stopped = true;
        release();
    }

    /**
     * Also clears the static instance. The catch covers fields that are still null, for instance
     * on a second release after soundPool was set to null.
     */
    public synchronized void release()
    {
        try
        {
            this.soundPool.release();
            this.soundPool = null;
            this.soundIds.clear();
            this.audioManager.unloadSoundEffects();
            instance = null;
        }
        catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }

    }



    /**
     * Gives 0 for a missing file, otherwise readDuration's result.
     */
    private long getFileDuration(String filePath)
    {
        long duration = 0;
        File file = new File(filePath);
        if(file.exists())
        {
            duration = readDuration(file);
        }
        return duration;
    }

    /**
     * Gives the length in milliseconds from the MP3 header, so 2.35 s gives 2350. When the header
     * cannot be read, the platform's metadata gives it; -1 when neither can.
     */
    public static int readDuration(File file) {
        int time = -1;
        try {
            MP3File mp3File = (MP3File) AudioFileIO.read(file);
            MP3AudioHeader audioHead = (MP3AudioHeader) mp3File.getAudioHeader();
            // getPreciseTrackLength is in seconds as a double, so 2.3456 s becomes 2345 after
            // truncation.
            time = (int) (audioHead.getPreciseTrackLength() * 1000);
        } catch (Exception ex) {
            time = readRetrieverDuration(file);
        }
        return time;

    }

    /**
     * METADATA_KEY_DURATION is a millisecond string. Any failure, including a non-numeric value,
     * leaves -1, and the retriever is released in every case.
     */
    private static int readRetrieverDuration(File file) {
        int time = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                time = Integer.parseInt(value);
            }
        } catch (Exception ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return time;
    }


}
