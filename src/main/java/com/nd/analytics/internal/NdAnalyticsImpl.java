/*
 * Runs analytics recording on one background HandlerThread: the post methods build entities on the
 * caller's thread and queue Runnable actions, which insert records into NdBufferData and, when the
 * NdPreferenceFile send policy allows, upload the buffer through NetChannel. The constructor loads
 * config, initializes the buffer, creates the SessionRelayer and queues a table check ahead of
 * every later action, since the handler runs posts in order. Startup actions first try a live
 * startup report and buffer a Login record only when the device is offline or the send fails.
 * lastStartupDay and lastLoginDay are touched only by LoginResultAction on the work thread.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;
import com.nd.analytics.internal.protocol.BDInstallAction;
import com.nd.analytics.internal.protocol.NdStartupAction;
import com.nd.analytics.internal.protocol.NdUploadBufferDataAction;
import com.nd.analytics.internal.protocol.NetChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class NdAnalyticsImpl {

    /**
     * Created at most once per instance by initHooks, and only while Constant.exceptionHookEnabled
     * is true.
     */
    private ExceptionHooker exceptionHooker;

    /**
     * Backed by a single looper, so queued actions run one at a time in posting order and share
     * the fields below without locking.
     */
    private Handler workHandler;

    private SessionRelayer sessionRelayer;

    /**
     * Local-midnight millis of the day a startup report last succeeded in LoginResultAction; -1
     * matches no day produced from the current time, so the first check always proceeds.
     */
    private long lastStartupDay = -1l;

    /**
     * Day on which a Login record was last buffered while logged in, which limits that buffering
     * to once per day; stays -1 until the first such insert succeeds.
     */
    private long lastLoginDay = -1l;

    public NdAnalyticsImpl() {
        // This class reads the flag file only here, so a flag file created later takes effect only
        // for a new instance.
        LogUtil.checkDebugEnabled();

        HandlerThread handlerThread = new HandlerThread("9Analytics Thread");
        handlerThread.start();
        this.workHandler = new Handler(handlerThread.getLooper());

        NdPreferenceFile.loadConfig();
        NdBufferData.initDbHelper();
        this.sessionRelayer = new SessionRelayer(this);

        this.workHandler.post(new VerifyAction());
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public String getChannel() {
        // A non-empty custom key overrides the built-in channel; a null customParam or an empty
        // key falls back to getDefaultChannel, so the result is never null.
        String channel;
        if (Constant.customParam == null) {
            channel = this.getDefaultChannel();
        } else {
            channel = Constant.customParam.getKey();
            if (TextUtils.isEmpty(channel)) {
                channel = this.getDefaultChannel();
            }
        }
        return channel;
    }

    /**
     * Get the built in channel name.
     *
     * @return Channel name
     */
    private String getDefaultChannel() {
        String channel = NdChannelReader.getChannel(Constant.appContext);
        return channel == null ? "" : channel;
    }

    /**
     * Initialize exception hook and cache the channel.
     */
    public void initHooks() {
        // Both steps are guarded, so repeated calls install at most one hook per instance and read
        // the channel only while Constant.channel is empty or null; a null from the reader is
        // stored as is, unlike in getDefaultChannel.
        if (Constant.exceptionHookEnabled && exceptionHooker == null) {
            exceptionHooker = new ExceptionHooker();
            exceptionHooker.install();
        }
        if (TextUtils.isEmpty(Constant.channel)) {
            Constant.channel = NdChannelReader.getChannel(Constant.appContext);
        }
    }

    /**
     * Formats the time as a yyyy-MM-dd date in the default time zone and parses it back, giving
     * that day's local midnight; e.g. 3:30 pm becomes 0:00 of the same day. If parsing fails, the
     * input is returned unchanged.
     */
    private static long truncateToDay(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getDefault());
            String strDate = sdf.format(date);
            return sdf.parse(strDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The sent flag receives hasInstallLog, which callers take from
     * PhoneProperty.hasInstallTimestamp; returns whether the buffer insert succeeded, which
     * LoginResultAction uses to advance lastLoginDay.
     */
    private boolean saveLogin(int networkCode, boolean hasInstallLog) {
        Login login = new Login();
        login.time = System.currentTimeMillis();
        login.uid = Constant.userId;
        login.netMode = networkCode;
        login.sent = hasInstallLog;
        return NdBufferData.insertLogin(login);
    }

    /**
     * Called after buffering events and sessions: the manual policy uploads once its interval has
     * elapsed, and the auto policy uploads only when a send delay is set and isWithinSendDelay
     * holds; every other case returns false, and callers save the last tick only on true.
     */
    private boolean tryUploadOnLogin() {
        if (NdPreferenceFile.isManualSendPolicy()) { // 手动策略
            if (NdPreferenceFile.isIntervalElapsed()) { // elapsed days after last send
                return this.uploadBufferedData();
            }
        } else if (NdPreferenceFile.isAutoSendPolicy()) { // 自动策略
            if (NdPreferenceFile.hasSendDelay()) {
                if (NdPreferenceFile.isWithinSendDelay()) {
                    return this.uploadBufferedData();
                }
            }
        }
        return false;
    }

    public void postLogin() {
        this.workHandler.post(new LoginAction());
    }

    public void postSession(Session session) {
        this.workHandler.post(new SessionAction(session));
    }

    /**
     * Applies to the auto policy only: with no send delay it uploads at once; with a delay it
     * uploads if isSendDelayPending holds, and otherwise records the startup through markStartup
     * and returns false.
     */
    private boolean tryUploadStartup() {
        if (NdPreferenceFile.isAutoSendPolicy()) {
            if (NdPreferenceFile.hasSendDelay()) {
                if (NdPreferenceFile.isSendDelayPending()) {
                    return this.uploadBufferedData();
                } else {
                    NdPreferenceFile.markStartup();
                }
            } else {
                return this.uploadBufferedData();
            }
        }
        return false;
    }

    /**
     * Send all data in current database.
     * 
     * @return whether has uploaded any data or not
     */
    private boolean uploadBufferedData() {
        boolean hasSent = false;

        // requires a network, and WiFi when the WiFi-only option is set
        if (!PhoneProperty.isNetworkConnected()
                || (NdPreferenceFile.isWifiOnly() && !PhoneProperty.isWifiConnected())) {
            return hasSent;
        }

        NdUploadBufferDataAction action;
        // Each pass builds a fresh action over the current buffer; the loop repeats while sends
        // succeed and getResponseText returns false, and ends on a true response or a failed send.
        // hasSent becomes true after the first successful send and stays true.
        do {
            action = new NdUploadBufferDataAction(Constant.appContext);
            if (NetChannel.send(action)) {
                hasSent = true;
                if (action.getResponseText()) {
                    action = null;
                }
            } else {
                action = null;
            }
        } while (action != null);
        return hasSent;
    }

    /**
     * Start session tracking.
     * 
     * @param context
     *            Application context which only need get once.
     */
    public void startSessionTracking(Context context) {
        this.sessionRelayer.startSession(context);
    }

    /**
     * Stop session tracking.
     * 
     * @param context
     *            Application context which only need get once.
     */
    public void stopSessionTracking(Context context) {
        this.sessionRelayer.stopSession(context);
    }

    /**
     * Post an event to the work thread.
     * 
     * @param context
     *            Application context which only need get once.
     */
    public void postEvent(Context context, int major, int minor, String label, Map<String, String> attr,
            String eventEx) {
        // The event is built here on the caller's thread, so its time, network code and session
        // start reflect the moment of the call, and attr is trimmed in the caller's own map before
        // the work thread reads it.
        Event event = this.buildEvent(major, minor, label, attr, eventEx);
        this.workHandler.post(new EventAction(event));
    }

    public void postInstallation(Context context) {
        this.workHandler.post(new InstallationAction());
    }

    public void postAccumulatedEvent(Context context, int major, int minor, String label) {
        // Arguments are passed as (major, minor, label) into parameters named (major, acc, minor),
        // so acc receives the minor id and minor receives the label.
        EventAcc eventAcc = this.buildAccumulatedEvent(major, minor, label);
        this.workHandler.post(new AccumulatedEventAction(eventAcc));
    }

    public void postLoginResult(Context context) {
        this.workHandler.post(new LoginResultAction());
    }

    /**
     * Build accumulation total number into entity {@link EventAcc}.
     * 
     * @param major
     *            Major event id
     * @param acc
     *            Total number
     * @param minor
     *            Minor event label
     * @return Built EventAcc
     */
    private EventAcc buildAccumulatedEvent(int major, int acc, String minor) {
        // EventAcc's fields follow the buffer's columns: count is the major id, state the minor id
        // and name the label.
        EventAcc eventAcc = new EventAcc();
        eventAcc.count = major;
        eventAcc.state = acc;
        eventAcc.name = minor;
        if (eventAcc.name == null) {
            eventAcc.name = "";
        }
        eventAcc.firstTime = System.currentTimeMillis();
        return eventAcc;
    }

    private Event buildEvent(int major, int minor, String label, Map<String, String> attr, String eventEx) {
        // The Event bean's fields are named after the buffer's columns: type is the major id,
        // status the minor id, sessionId the label, label the user id, version the network code,
        // duration the session start and userId the extra data.
        Event event = new Event();
        event.type = major;
        event.status = minor;
        event.sessionId = label;
        if (event.sessionId == null) {
            event.sessionId = "";
        }
        event.label = Constant.userId;
        event.version = PhoneProperty.getNetworkCode();
        event.time = System.currentTimeMillis();
        event.duration = this.sessionRelayer.getSessionStart();
        event.userId = eventEx;
        // Extra data longer than 200 chars keeps only its first 200; a null value stays null.
        if (event.userId != null && event.userId.length() > 200) {
            event.userId = event.userId.substring(0, 200);
        }
        // Removes the first size minus 10 keys in the map's iteration order, e.g. 13 entries lose
        // the first 3 keys iterated; the map must support Iterator.remove, which an unmodifiable
        // map rejects with UnsupportedOperationException.
        if (attr != null && attr.size() > 10) { // keep 10 key-value-pairs at most
            int remove = attr.size() - 10;
            Iterator<String> iterator = attr.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                remove--;
                if (remove <= 0) {
                    break;
                }
            }
        }
        event.params = attr;
        return event;
    }

    /**
     * Buffers the accumulated event, then tries an upload under the login policy; the last tick is
     * saved only when something was sent.
     */
    final class AccumulatedEventAction implements Runnable {
        private EventAcc eventAcc;

        public AccumulatedEventAction(EventAcc eventAcc) {
            this.eventAcc = eventAcc;
        }

        @Override
        public void run() {
            NdBufferData.insertEventAcc(this.eventAcc);
            if (tryUploadOnLogin()) {
                NdPreferenceFile.saveLastTick();
            }
        }
    }

    final class EventAction implements Runnable {
        private Event event;

        public EventAction(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            // An empty or null map leaves page unset.
            if (this.event.params != null && this.event.params.size() > 0) {
                // Each key and value is cut to 20 chars, and pairs with an empty or null side are
                // dropped; keys that match after cutting collapse, with the later entry in
                // iteration order overwriting the earlier one. If every pair is dropped, page
                // becomes "{}".
                Set<Map.Entry<String, String>> set = this.event.params.entrySet();
                JSONObject o = new JSONObject();
                for (Map.Entry<String, String> entry : set) {
                    try {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key != null && key.length() > 20) {
                            key = key.substring(0, 20);
                        }
                        if (value != null && value.length() > 20) {
                            value = value.substring(0, 20);
                        }
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            o.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.event.page = o.toString();
            }
            NdBufferData.insertEvent(this.event);
            if (tryUploadOnLogin()) {
                NdPreferenceFile.saveLastTick();
            }
        }
    }

    /**
     * Once the install day is marked, each run resends the buffered installations when the device
     * is online and any exist. Before that, an offline run buffers a new record, while an online
     * run sends the buffered list and buffers the new record only if the send fails; in either
     * case the day is then marked.
     */
    final class InstallationAction implements Runnable {

        @Override
        public void run() {
            if (NdPreferenceFile.isInstallationDayUploaded()) {
                if (PhoneProperty.isNetworkConnected()) {
                    DbList<Installation> dbList = NdBufferData.getInstallations();
                    if (dbList != null && dbList.items != null && dbList.items.size() > 0) {
                        Context context = Constant.appContext;
                        BDInstallAction action = new BDInstallAction(context);
                        action.setInstalls(dbList);
                        NetChannel.send(action);
                    }
                }
            } else {
                if (!PhoneProperty.isNetworkConnected()) {
                    Installation in = Installation.create();
                    NdBufferData.insertInstallation(in);
                    NdPreferenceFile.markInstallationDayUploaded();
                    return;
                }
                Installation install = Installation.create();
                Context context = Constant.appContext;
                DbList<Installation> dbList = NdBufferData.getInstallations();
                BDInstallAction action = new BDInstallAction(context);
                action.setInstalls(dbList);
                if (!NetChannel.send(action)) {
                    NdBufferData.insertInstallation(install);
                }
                NdPreferenceFile.markInstallationDayUploaded();
            }
        }
    }

    /**
     * Logs the startup with Log.d regardless of the debug flag. When the device is online and the
     * startup report sends, it tries a startup upload and buffers nothing; otherwise it buffers a
     * Login record with the network code read at the start.
     */
    final class LoginAction implements Runnable {

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder(Constant.appContext.getPackageName()).append(": startup.");
            Log.d("9Analytics", sb.toString());

            Context context = Constant.appContext;
            int netMode = PhoneProperty.getNetworkCode();
            // The install-timestamp flag is sent as the reinstall flag and also stored as the
            // login's sent flag.
            boolean firstRun = PhoneProperty.hasInstallTimestamp();

            boolean shouldSaveLogin = true;
            if (PhoneProperty.isNetworkConnected()) {
                NdStartupAction OnlineAction = new NdStartupAction(context);
                OnlineAction.setReInstall(firstRun);
                if (NetChannel.send(OnlineAction)) {
                    if (tryUploadStartup()) {
                        NdPreferenceFile.saveLastTick();
                    }
                    shouldSaveLogin = false;
                }
            }

            if (shouldSaveLogin) {
                saveLogin(netMode, firstRun);
            }
        }

    }

    /**
     * Runs only when the day differs from lastStartupDay or the user is not logged in; e.g. a
     * logged-in user whose startup was already reported today gets no work.
     */
    final class LoginResultAction implements Runnable {

        @Override
        public void run() {
            long day = truncateToDay(System.currentTimeMillis());
            if (day != lastStartupDay || !Constant.loggedIn) {
                boolean shouldSaveLogin = true;
                boolean reportStartup = false;

                Context context = Constant.appContext;
                int netMode = PhoneProperty.getNetworkCode();
                boolean firstRun = PhoneProperty.hasInstallTimestamp();

                if (PhoneProperty.isNetworkConnected()) { // 有网络就直接发送
                    NdStartupAction onlineAction = new NdStartupAction(context);
                    onlineAction.setReInstall(firstRun);
                    // Only a successful send advances lastStartupDay, so after a failed report the
                    // next call on the same day tries again.
                    if (NetChannel.send(onlineAction)) {
                        lastStartupDay = day;
                        reportStartup = true;
                        shouldSaveLogin = false;
                    }
                }

                if (shouldSaveLogin) {
                    // When logged in, at most one Login is buffered per day, and lastLoginDay
                    // advances only when the insert succeeds. When not logged in, one is buffered
                    // on every offline or failed run.
                    if (Constant.loggedIn) {
                        if (lastLoginDay != day) {
                            if (saveLogin(netMode, firstRun)) {
                                lastLoginDay = day;
                            }
                        }
                    } else {
                        saveLogin(netMode, firstRun);
                    }
                }

                if (reportStartup) { // has reported successfully just now
                    if (tryUploadStartup()) {
                        NdPreferenceFile.saveLastTick();
                    }
                }
            }
        }

    }

    /**
     * Logs the session's start and end times through LogUtil, buffers the session and tries an
     * upload under the login policy, saving the last tick only when something was sent.
     */
    final class SessionAction implements Runnable {
        private Session session;

        public SessionAction(Session session) {
            this.session = session;
        }

        @Override
        public void run() {
            LogUtil.debug("9Analytics", new StringBuilder(String.valueOf(this.session.startTime)).append(" - ")
                    .append(this.session.endTime).toString());

            NdBufferData.insertSession(this.session);
            if (tryUploadOnLogin()) {
                NdPreferenceFile.saveLastTick();
            }
        }

    }

    final class VerifyAction implements Runnable {
        @Override
        public void run() {
            NdBufferData.verifyTables();
        }
    }
}
