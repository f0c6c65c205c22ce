/*
 * Manages widget skins kept as subdirectories of a skin root. It scans those directories and reads
 * each skin.xml into a SkinInfo, downloads and unpacks skin archives, deletes skins, and compares
 * local skins with server data. Thumbnails load asynchronously: loadThumbnail either returns a
 * cached bitmap at once or queues a LoadRequest. A single background thread decodes each request
 * from assets, a local file or a downloaded cache file, then reports it through BitmapCallback. A
 * static downloading flag keeps skin downloads to one at a time.
 */
package com.ralrazo.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.render.SkinInfo;
import com.ralrazo.Widget.render.SkinInfoList;
import com.nd.android.update.UpdateDownloader;
import com.nd.calendar.logic.DataLogic;
import com.nd.calendar.net.UrlControl;
import com.nd.calendar.util.StorageUtil;
import com.nd.calendar.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Singleton that holds the thumbnail cache, the load queue and the loader thread. Skin scanning,
 * deletion, the current skin and the download flag are static, so every caller shares them.
 */
public class WidgetSkinManager {
    private WidgetSkinManager(Context context) {
        this.context = context;
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        loadQueue = new LinkedList();
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their context argument and
     * return the first instance, which keeps the context it was built with.
     */
    public static WidgetSkinManager getInstance(Context context) {
        if(instance == null)
            instance = new WidgetSkinManager(context);
        return instance;
    }

    /**
     * currentSkin is a static field, so a selection made here is visible through any instance.
     */
    public void setCurrentSkin(SkinInfo skininfo) {
        currentSkin = skininfo;
    }

    public SkinInfo getCurrentSkin() {
        return currentSkin;
    }

    /**
     * Appends one SkinInfo for each skin-root subdirectory whose skin.xml yields a Skins tag;
     * other directories are skipped. Entries already in the list are neither removed nor
     * deduplicated, and each added skin is marked loaded.
     */
    public static void loadSkins(ArrayList<SkinInfo> skins) {
        int i = 0;
        ArrayList<String> skinDirs = listSkinDirs();
        for(i = 0; i < skinDirs.size(); i++)
        {
            SkinInfo skininfo = readSkinInfo(skinDirs.get(i));
            if(skininfo != null)
            {
                skininfo.setLoaded(true);
                skins.add(skininfo);
            }
        }
    }

    /**
     * Returns only direct subdirectories of skinRoot. A missing root, or a null result from
     * listFiles, gives an empty list rather than null.
     */
    static final ArrayList<String> listSkinDirs()
    {
        ArrayList<String> directories = new ArrayList();
        File root = new File(skinRoot);
        if(!root.exists())
            return directories;
        File info[] = root.listFiles();
        if(info == null)
            return directories;
        for(File file : info)
        {
            if(file.isDirectory())
                directories.add(file.getPath());
        }
        return directories;
    }

    /**
     * Parses the digits after the last "skin" in the name, so "skin12" gives 12. A name without
     * "skin", or with a non-numeric tail such as "skin12_temp", gives -1 because the parse
     * exception is swallowed.
     */
    static final int parseSkinId(String s)
    {
        int skinId = -1;
        try {
            int start = s.lastIndexOf("skin");
            if(start != -1) {
                start += "skin".length();
                skinId = Integer.parseInt(s.substring(start));
            }
        }catch(Exception e) {
        }
        return skinId;
    }

    /**
     * Returns null when skin.xml is missing, when no Skins start tag appears before the document
     * ends, or when parsing throws.
     */
    static final SkinInfo readSkinInfo(String path)
    {
        SkinInfo skininfo = null;
        FileInputStream input = null;
        try {
            File xmlFile = new File(path, "skin.xml");
            if(!xmlFile.exists())
                return skininfo;
            input = new FileInputStream(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                boolean exit = false;
                switch(eventType)
                {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if(name.equalsIgnoreCase("Skins"))
                        {
                            // The name and id come from the directory name rather than the XML, so
                            // renaming a skin directory on disk changes its id.
                            int skinId = -1;
                            skininfo = new SkinInfo();
                            File skinDir = new File(path);
                            String skinDirName = skinDir.getName();
                            skininfo.setName(skinDirName);
                            skinId = parseSkinId(skinDirName);
                            skininfo.setId(skinId);
                            skininfo.setLocal(true);
                            skininfo.setPath(path + File.separator);
                            skininfo.setPreviewName("preview.jpg");
                            skininfo.setNameCn(parser.getAttributeValue(null, "CN_Name"));
                            skininfo.setAuthor(parser.getAttributeValue(null, "CN_Author"));
                            skininfo.setDescription(parser.getAttributeValue(null, "CN_Description"));
                            // Falls back to the SkinVersion attribute when Version is absent or
                            // empty.
                            String version = parser.getAttributeValue(null, "Version");
                            if(TextUtils.isEmpty(version))
                                version = parser.getAttributeValue(null, "SkinVersion");
                            skininfo.setVersion(version);
                            // The break in the switch only leaves the switch, so this flag is what
                            // ends the while loop after the first Skins tag.
                            exit = true;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        break;
                }
                if(exit)
                    break;
                eventType = parser.next();
            }
        }
        catch(Exception err)
        {
            Log.e(TAG, err.toString());
        }
        finally
        {
            // Close errors are ignored so that they cannot discard a SkinInfo that was already
            // parsed.
            try
            {
                if(input != null)
                    input.close();
            }
            catch(Exception err) { }
        }
        return skininfo;
    }

    /**
     * skinRoot already ends with a separator, so dirname must be a bare directory name such as
     * "skin12".
     */
    public static boolean deleteSkin(String dirname) {
        return deletePath(skinRoot + dirname);
    }

    /**
     * Derives name and path from the id, using the same layout that downloadSkin unpacks to. For
     * example, id 7 gives the name "skin7" and the path skinRoot + "skin7/".
     */
    public static void prepareSkinPaths(SkinInfo skininfo) {
        skininfo.setName("skin" + skininfo.getId());
        skininfo.setPath(skinRoot + skininfo.getName() + File.separator);
        skininfo.setPreviewName("preview.jpg");
    }

    /**
     * Returns false only when an exception is thrown. A path that does not exist is logged and
     * still reported as success.
     */
    public static boolean deletePath(String path)
    {
        boolean res = true;
        File root = new File(path);
        try
        {
            if(!root.exists())
                Log.e(TAG, path + " not exist");
            else
                deleteRecursive(root);
        }
        catch(Exception err)
        {
            Log.e(TAG, err.toString());
            res = false;
        }
        return res;
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete cannot remove a
     * non-empty directory. Stops and returns false at the first child that cannot be deleted.
     */
    private static boolean deleteRecursive(File file)
    {
        if(file.isDirectory())
        {
            File childs[] = file.listFiles();
            for(File child : childs)
            {
                if(!deleteRecursive(child))
                    return false;
            }
        }
        return file.delete();
    }

    /**
     * Soft references let the VM reclaim bitmaps under memory pressure, so a later lookup can miss
     * even after a successful load. The map is locked because both callers and the loader thread
     * use it.
     */
    void cacheBitmap(String path, Bitmap bitmap)
    {
        synchronized(bitmapCache)
        {
            SoftReference softRefBitmap = new SoftReference(bitmap);
            bitmapCache.put(path, softRefBitmap);
        }
    }

    /**
     * Returns null both for a path that was never cached and for one whose bitmap has been
     * collected.
     */
    Bitmap getCachedBitmap(String path)
    {
        synchronized(bitmapCache)
        {
            SoftReference softRefBitmap = bitmapCache.get(path);
            return softRefBitmap == null ? null : (Bitmap)softRefBitmap.get();
        }
    }

    /**
     * On a cache hit, returns the bitmap and never calls the callback. On a miss, returns null,
     * and the callback later receives the result, possibly null, on the loader thread. An empty
     * path returns null and queues nothing.
     */
    public final Bitmap loadThumbnail(int skinId, String path, BitmapCallback callback) {
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(path)) {
            bitmap = getCachedBitmap(path);
            if(bitmap == null) {
                LoadRequest loadRequest = null;
                synchronized(loadQueue) {
                    // Requests with the same skin id and path are merged, so one decode serves
                    // every callback waiting on that key.
                    for(LoadRequest req : loadQueue) {
                        if(skinId == req.skinId && req.path.equals(path)) {
                            loadRequest = req;
                            break;
                        }
                    }
                    if(loadRequest == null)
                    {
                        loadRequest = new LoadRequest();
                        loadRequest.skinId = skinId;
                        loadRequest.path = path;
                        loadRequest.callbacks = new ArrayList<BitmapCallback>();
                        loadQueue.offer(loadRequest);
                    }
                    loadRequest.callbacks.add(callback);
                }
                // Starts a loader only if none is alive. The loader ends itself once the queue is
                // empty, so a later miss starts a new one.
                if(loaderThread == null || !loaderThread.isAlive()) {
                    loaderThread = new Thread() {
                        @Override
                        public void run() {
                            while(!Thread.interrupted()) {
                                LoadRequest request = null;
                                Bitmap bmp = null;
                                synchronized(loadQueue) {
                                    // The request is peeked, not polled, so it stays queued while
                                    // it decodes. A concurrent miss for the same key then attaches
                                    // its callback to it instead of queueing a second decode.
                                    request = loadQueue.peek();
                                    if(request == null) {
                                        // Clears the field only if it still points to this thread,
                                        // so a newer loader started in the meantime is not
                                        // dropped.
                                        if(loaderThread == this)
                                            loaderThread = null;
                                        return;
                                    }
                                }
                                bmp = decodeRequest(request);
                                if(bmp != null)
                                    cacheBitmap(request.path, bmp);
                                synchronized(loadQueue) {
                                    // Removed from the queue before the callbacks run, so a
                                    // request for the same key arriving after this point starts a
                                    // new decode unless the cache hit serves it.
                                    loadQueue.poll();
                                }
                                try {
                                    // Callbacks run on the loader thread. An exception thrown by
                                    // one skips the remaining callbacks of this request, but the
                                    // loop goes on to the next request.
                                    for(BitmapCallback cb : request.callbacks) {
                                        if(cb != null)
                                            cb.onBitmapLoaded(bmp, request.path);
                                    }
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                                request.callbacks.clear();
                            }
                        }
                    };
                    loaderThread.start();
                }
            }
        }
        return bitmap;
    }

    /**
     * Chooses the source from the path: a path starting with "skin" is an asset name, an existing
     * file is decoded directly, and anything else is treated as a URL. A URL image is cached as
     * cacheDir + "skin_thumb_<id>.cache", so skin 5 uses "skin_thumb_5.cache". Any failure returns
     * null.
     */
    Bitmap decodeRequest(LoadRequest request) {
        Bitmap bmp = null;
        try {
            if(request.path.startsWith("skin")) {
                // Built-in skins are read from the assets
                InputStream input = null;
                try {
                    AssetManager assetManager = context.getAssets();
                    input = assetManager.open(request.path);
                    // An I/O error or OutOfMemoryError during asset decoding leaves bmp null
                    // instead of propagating.
                    bmp = BitmapFactory.decodeStream(input);
                }catch(IOException ioe) {
                }catch(OutOfMemoryError err) {
                }
                finally {
                    if(input != null) {
                        try {
                            input.close();
                        }catch(IOException ioe) { }
                    }
                    input = null;
                }
            }
            else {
                File file = new File(request.path);
                if(file.exists()) {
                    bmp = loadBitmap(request.path);
                }
                else {
                    // Remote thumbnail: use the cached copy, download it when missing
                    String cacheName = "skin_thumb_" + request.skinId + ".cache";
                    String cachePath = cacheDir + cacheName;
                    // An existing cache file is reused without contacting the URL, so the
                    // thumbnail is fetched at most once per skin id while that file exists.
                    bmp = loadBitmap(cachePath);
                    if(bmp == null) {
                        UrlControl urlCtr = new UrlControl(context);
                        File cache = new File(cacheDir);
                        if(cache.exists() || cache.mkdirs()) {
                            urlCtr.downloadToFile(request.path, cachePath);
                            bmp = loadBitmap(cachePath);
                        }
                        else {
                            // Used when the cache directory cannot be created: the image is
                            // downloaded into memory and decoded without being cached.
                            byte buffer[] = urlCtr.downloadBytes(request.path);
                            bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static boolean isDownloading()
    {
        return downloading;
    }

    /**
     * Runs the whole download and install on the calling thread. Returns true only when the
     * archive is unpacked and, for an installed skin, moved into place. It needs external storage,
     * and every exit path after the flag is set clears downloading again.
     */
    public boolean downloadSkin(Context context, SkinInfo skin, SkinDownloadListener listener)
    {
        boolean result = false;
        String fileName = null;
        if(downloading)
        {
            Log.e(TAG, "should download file one at a time");
            return result;
        }
        String sdcard = StorageUtil.getSdcardPath();
        // An empty storage path is taken to mean no external storage is available.
        if(sdcard.length() <= 0)
        {
            Log.e(TAG, "no sdcard found");
            return result;
        }
        downloading = true;
        File skinRootDir = new File(skinRoot);
        if(!skinRootDir.exists() && !skinRootDir.mkdirs())
        {
            Log.e(TAG, skinRoot + " can't be created");
            downloading = false;
            return result;
        }
        fileName = "temp.zip";
        // Each download is saved to the same temp.zip under skinRoot, which is one reason only one
        // download may run at a time.
        File tempFile = new File(skinRoot + fileName);
        if(tempFile.exists() && !tempFile.delete())
        {
            Log.e(TAG, "temp file can't be delete");
            downloading = false;
            return result;
        }
        try {
            tempFile.createNewFile();
        }catch(IOException ioe) {
            Log.e(TAG, "error when create temp file" + ioe.toString());
            downloading = false;
            return result;
        }
        try {
            int skinId = skin.getId();
            String skinName = "skin" + skinId;
            UpdateDownloader downloadClient = new UpdateDownloader(context);
            downloadClient.setUrl(skin.getDownloadUrl());
            downloadClient.setSaveDir(skinDirName);
            downloadClient.setFileName(fileName);
            downloadClient.setTitle(skin.getTitle());
            downloadClient.setIcon(android.R.drawable.stat_sys_download);
            // Gives the notification id an offset from the skin id: skin 12 uses notification
            // 2012.
            downloadClient.setNotificationId(skinId + 2000);
            boolean downloadResult = downloadClient.download((PendingIntent) null);
            downloadClient.release();
            if(!downloadResult)
            {
                Log.e(TAG, "download file failed");
                downloading = false;
                return result;
            }
            // An installed skin is unpacked to a temporary directory first and then moved over the old one
            String path = skinRoot + skinName;
            String tempPath = null;
            // An installed skin is unpacked into "skinN_temp" while its current directory stays
            // intact. tempPath then holds the final location that the unpacked directory is
            // renamed to.
            if(skin.isLocal())
            {
                tempPath = path;
                path = skinRoot + skinName + "_temp";
            }
            File saveDir = new File(path);
            if(saveDir.exists())
                deleteRecursive(saveDir);
            if(!saveDir.mkdirs())
            {
                Log.e(TAG, path + " can't be created");
                downloading = false;
                return result;
            }
            // Every entry must resolve inside the destination before unpacking. An entry named
            // "../x" resolves outside it, so the install stops and the empty destination directory
            // is removed.
            if(!entriesStayInside(tempFile.getAbsolutePath(), path))
            {
                Log.e(TAG, "invalid entry in skin archive");
                deleteRecursive(saveDir);
                downloading = false;
                return result;
            }
            if(listener != null)
                listener.onInstallStart(skin);
            ZipUtils.unzip(tempFile.getAbsolutePath(), path);
            boolean renameSuccess = true;
            if(tempPath != null) {
                File oldPath = new File(tempPath);
                // renameTo onto an existing directory can fail, so the old skin directory is
                // removed first.
                if(oldPath.exists()) {
                    if(!deleteRecursive(oldPath)) {
                        Log.d(TAG, "delete fail");
                        renameSuccess = false;
                    }
                }
                if(!saveDir.renameTo(oldPath)) {
                    Log.d(TAG, "rename fail");
                    renameSuccess = false;
                }
            }
            // onInstallEnd is also called when the delete or rename failed; the return value is
            // the only sign of that failure.
            if(listener != null)
                listener.onInstallEnd(skin);
            // A failed statistics post is only logged and does not change the result.
            if(renameSuccess) {
                UrlControl urlCtr = new UrlControl(this.context);
                JSONObject json = new JSONObject();
                json.put("nAppId", 8042);
                json.put("funId", 0);
                json.put("skinId", skinId);
                StringBuffer res = new StringBuffer();
                int code = urlCtr.post(statisticsUrl, json, res);
                if(code != UrlControl.RESULT_OK) {
                    Log.e(TAG, "add download count failed code: " + code);
                    Log.e(TAG, res.toString());
                }
                downloading = false;
                result = true;
            }
            else
                downloading = false;
        }
        catch(Exception err) {
            Log.e(TAG, err.toString());
            downloading = false;
        }
        return result;
    }

    private static boolean entriesStayInside(String zipPath, String destPath) throws IOException
    {
        // A separator is appended to both the base and each target, so a sibling such as
        // "skin1_tempX" cannot pass as a prefix match for "skin1_temp".
        String base = new File(destPath).getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while(entries.hasMoreElements()) {
                // getCanonicalPath resolves ".." segments and symbolic links, so the comparison
                // uses the real location the entry would be written to.
                String target = new File(destPath, entries.nextElement().getName()).getCanonicalPath();
                if(!(target + File.separator).startsWith(base))
                    return false;
            }
        } finally {
            zip.close();
        }
        return true;
    }

    /**
     * A missing file also has length 0, so it takes the same logged branch. Decode exceptions and
     * OutOfMemoryError return null.
     */
    public static Bitmap loadBitmap(String path)
    {
        Bitmap pic = null;
        try {
            File file = new File(path);
            if(file.length() == 0) {
                Log.i(TAG, "loadBitmap " + path + " not exit");
            }
            else {
                pic = BitmapFactory.decodeFile(path);
            }
        }catch(Exception e) {
            Log.e(TAG, "loadBitmap" + e.toString());
        }catch(OutOfMemoryError err) {
        }
        return pic;
    }


    /**
     * Fetches server data for the list's ids. Each returned skin whose non-empty revision differs
     * from its local match is marked updated and gets that skin's metadata. Returns true whenever
     * the server returned any skins, even if none had changed, and false for an empty list or a
     * failed fetch.
     */
    public synchronized boolean updateSkins(SkinInfoList skinList) {
        boolean modified = false;
        if(skinList == null || skinList.size() <= 0)
            return modified;
        try {
            DataLogic dataLogic = CalendarContext.getInstance(this.context).getDataLogic();
            SkinInfoList skinList_a = new SkinInfoList();
            if(dataLogic.fetchSkinInfos(skinList.getIds(), skinList_a)) {
                for(SkinInfo skin_a : skinList_a) {
                    int id = skin_a.getId();
                    for(SkinInfo skin : skinList) {
                        if(skin.getId() == id) {
                            String ver_a = skin_a.getRevision();
                            if(!TextUtils.isEmpty(ver_a) && !ver_a.equals(skin.getRevision())) {
                                // Each skin is locked while its fields change, so a reader that
                                // also locks the skin sees a consistent set of values.
                                synchronized(skin) {
                                    skin.setUpdated(true);
                                    modified = true;
                                    skin.setAuthor(skin_a.getAuthor());
                                    skin.setThumbnailUrl(skin_a.getThumbnailUrl());
                                    skin.setDescription(skin_a.getDescription());
                                    if(skin_a.getUpdateDate() != null)
                                        skin.setUpdateTime(skin_a.getUpdateDate().getTime());
                                    skin.setUpdateTime(skin.getUpdateTime());
                                    skin.setTitle(skin_a.getTitle());
                                    skin.setNameCn(skin_a.getNameCn());
                                }
                            }
                            // Only the first local skin with a matching id is updated.
                            break;
                        }
                    }
                }
                modified = skinList_a.size() > 0;
            }
        }catch(Exception e) {
            Log.e(TAG, "updateSkins " + e.toString());
        }
        return modified;
    }

    /**
     * One pending thumbnail decode, keyed by skin id and path. Callbacks are added under the queue
     * lock and cleared after they have all been delivered.
     */
    class LoadRequest {
        int skinId;
        String path;
        ArrayList<BitmapCallback> callbacks;
    }

    /**
     * Called on the loader thread, with a null bitmap when decoding failed.
     */
    public static interface BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap, String path);
    }

    /**
     * Both methods are called on the thread running downloadSkin, just before the archive is
     * unpacked and after the unpacked directory has been moved.
     */
    public static interface SkinDownloadListener {
        public void onInstallStart(SkinInfo skininfo);
        public void onInstallEnd(SkinInfo skininfo);
    }

    private static WidgetSkinManager instance = null;
    private static com.ralrazo.Widget.render.SkinInfo currentSkin = null;
    private static String TAG = "WidgetSkinManager";
    private Context context;
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    private Queue<LoadRequest> loadQueue;
    private Thread loaderThread;
    /**
     * These static paths are computed once, when the class is initialised, from StorageUtil, and
     * are not recomputed afterwards.
     */
    private static String cacheDir = StorageUtil.getCacheDirPath() + File.separator;
    private static String skinDirName = ".91Calendar" + File.separator + "skin" + File.separator;
    private static String skinRoot = StorageUtil.getSkinDirPath() + File.separator;
    private static String statisticsUrl = "http://api.calendar.example/sendStatisticsDown";
    /**
     * Shared by all instances. Set once downloadSkin has checked storage and cleared on each of
     * its exit paths after that.
     */
    private static boolean downloading = false;
}
