/*
 * Collects buffered sessions, events, accumulated events and exceptions into one JSON upload body
 * with device and channel fields, and deletes the uploaded rows once the server accepts them.
 * buildPayload reads the four buffers in turn, stores each batch's last row id in its own field,
 * and sets hasMore when a batch passes its size threshold. onSuccess then deletes every category
 * whose id was set. getResponseText tells a caller whether another round of uploading is needed.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.ExceptionStack;
import com.nd.analytics.internal.entity.Session;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdUploadBufferDataAction extends NdProtocol {

    /**
     * Each batch id stays -1 unless its category had rows, which keeps onSuccess from deleting in
     * categories that were not sent.
     */
    private long sessionBatchId = -1;
    private long exceptionBatchId = -1;
    private long eventBatchId = -1;
    private long eventAccBatchId = -1;
    /**
     * Only ever set to true, never cleared, so one oversized batch marks this instance as having
     * more for good.
     */
    private boolean hasMore = false;
    /**
     * A session, event or accumulated-event list longer than this, such as 901 rows, sets hasMore.
     * Exceptions use their own threshold of 100.
     */
    private final int maxBatchSize = 900;

    public NdUploadBufferDataAction(Context context) {
        super(context);
        this.action = 6;
        this.encryptMode = 3;
        this.url = "http://funcstatic.analytics.example/api2.ashx";
    }

    @Override
    protected String buildPayload() {
        // Becomes true as soon as any category adds an array. If none does, buildPayload returns
        // null instead of a body holding only device fields.
        boolean hasData = false;
        JSONObject root = new JSONObject();
        try {
            root.put("IMEI", PhoneProperty.getImei());
            String cuid = PhoneProperty.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                root.put("CUID", cuid);
            }
            root.put("AppVersion", PhoneProperty.getAppVersion());
            String channel = Constant.customParam.getKey();
            if (TextUtils.isEmpty(channel)) {
                channel = Constant.channel;
            }
            if (!TextUtils.isEmpty(channel)) {
                root.put("Channel", channel);
            }

            root.put("SendTime", System.currentTimeMillis());
            root.put("TimeZone", PhoneProperty.getTimeZoneOffsetMinutes());

            DbList result = NdBufferData.getSessions();
            List<Session> sessions = result.items;
            if (sessions != null && sessions.size() > 0) {
                this.sessionBatchId = result.lastRowId;
                JSONArray sessionsArray = new JSONArray();
                for (Session session : sessions) {
                    JSONObject sessionObj = new JSONObject();
                    // Each session is sent as Uid (when present) plus a two-element Times array of
                    // start then end.
                    if (!TextUtils.isEmpty(session.sessionId)) {
                        sessionObj.put("Uid", session.sessionId);
                    }
                    JSONArray timeArray = new JSONArray();
                    timeArray.put(session.startTime);
                    timeArray.put(session.endTime);
                    sessionObj.put("Times", timeArray);
                    sessionsArray.put(sessionObj);
                }
                root.put("Sessions", sessionsArray);
                hasData = true;
                if (sessions.size() > maxBatchSize) {
                    hasMore = true;
                }
            }

            result = NdBufferData.getEvents();
            List<Event> events = result.items;
            if (events != null && events.size() > 0) {
                this.eventBatchId = result.lastRowId;
                JSONArray eventsArray = new JSONArray();
                for (Event event : events) {
                    JSONObject eventObj = new JSONObject();
                    // EventID takes event.type, and ModuleID takes event.status only when it is
                    // positive.
                    eventObj.put("EventID", event.type);
                    if (event.status > 0) {
                        eventObj.put("ModuleID", event.status);
                    }
                    if (!TextUtils.isEmpty(event.label)) {
                        // The label goes out as Uid, cut to 200 characters, so a 250-character
                        // label sends its first 200.
                        if (event.label.length() > 200) {
                            eventObj.put("Uid", event.label.substring(0, 200));
                        } else {
                            eventObj.put("Uid", event.label);
                        }
                    }
                    eventObj.put("Time", event.time);
                    // Only the remainder of the duration within one day in milliseconds is sent,
                    // so 90,000,000 becomes 3,600,000.
                    eventObj.put("Session", event.duration % 86400000L);
                    if (!TextUtils.isEmpty(event.sessionId)) {
                        // The sessionId goes out as Label, cut to 50 characters.
                        if (event.sessionId.length() > 50) {
                            eventObj.put("Label", event.sessionId.substring(0, 50));
                        } else {
                            eventObj.put("Label", event.sessionId);
                        }
                    }
                    if (!TextUtils.isEmpty(event.page)) {
                        // page must hold a JSON object. If it does not parse, Params is left out
                        // but the event is still sent.
                        try {
                            eventObj.put("Params", new JSONObject(event.page));
                        } catch (JSONException pex) {
                            pex.printStackTrace();
                        }
                    }

                    // userId goes out as ExtentData, cut to 200 characters.
                    if (!TextUtils.isEmpty(event.userId)) {
                        if (event.userId.length() > 200) {
                            eventObj.put("ExtentData", event.userId.substring(0, 200));
                        } else {
                            eventObj.put("ExtentData", event.userId);
                        }
                    }
                    eventsArray.put(eventObj);
                }
                root.put("Events", eventsArray);
                hasData = true;
                if (events.size() > maxBatchSize) {
                    hasMore = true;
                }
            }

            result = NdBufferData.getEventAccs();
            List<EventAcc> eventAccs = result.items;
            if (eventAccs != null && eventAccs.size() > 0) {
                this.eventAccBatchId = result.lastRowId;
                JSONArray eventAccsArray = new JSONArray();
                for (EventAcc eventAcc : eventAccs) {
                    JSONObject eventAccObj = new JSONObject();
                    // EventTotal entries take EventID from count, Time from firstTime and Count
                    // from lastTime. ModuleID is added only for a positive state, and Label holds
                    // the name cut to 50 characters.
                    eventAccObj.put("EventID", eventAcc.count);
                    if (eventAcc.state > 0) {
                        eventAccObj.put("ModuleID", eventAcc.state);
                    }
                    eventAccObj.put("Time", eventAcc.firstTime);
                    if (!TextUtils.isEmpty(eventAcc.name)) {
                        if (eventAcc.name.length() > 50) {
                            eventAccObj.put("Label", eventAcc.name.substring(0, 50));
                        } else {
                            eventAccObj.put("Label", eventAcc.name);
                        }
                    }
                    eventAccObj.put("Count", eventAcc.lastTime);
                    eventAccsArray.put(eventAccObj);
                }
                root.put("EventTotal", eventAccsArray);
                hasData = true;
                if (eventAccs.size() > maxBatchSize) {
                    hasMore = true;
                }
            }

            result = NdBufferData.getExceptions();
            List<ExceptionStack> exceptionStacks = result.items;
            if (exceptionStacks != null && exceptionStacks.size() > 0) {
                this.exceptionBatchId = result.lastRowId;
                JSONArray exceptionStacksArray = new JSONArray();
                for (ExceptionStack exceptionStack : exceptionStacks) {
                    JSONObject exceptionStackObj = new JSONObject();
                    // exceptionName goes out as Log, cut to 2000 characters, and stackTrace goes
                    // out as AppVersion when it is non-empty.
                    if (exceptionStack.exceptionName.length() > 2000) {
                        exceptionStackObj.put("Log", exceptionStack.exceptionName.substring(0, 2000));
                    } else {
                        exceptionStackObj.put("Log", exceptionStack.exceptionName);
                    }
                    exceptionStackObj.put("Time", exceptionStack.time);
                    if (!TextUtils.isEmpty(exceptionStack.stackTrace)) {
                        exceptionStackObj.put("AppVersion", exceptionStack.stackTrace);
                    }
                    exceptionStacksArray.put(exceptionStackObj);
                }
                root.put("Exceptions", exceptionStacksArray);
                hasData = true;
                // Exceptions mark hasMore at 100 rows or more, unlike the other categories, which
                // need more than maxBatchSize.
                if (exceptionStacks.size() >= 100) {
                    hasMore = true;
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
        // A null result means none of the four buffers had rows.
        return hasData ? root.toString() : null;
    }

    @Override
    protected void onSuccess(String resp) {
        // Each category is deleted on its own, using the row id recorded when its batch was read;
        // categories still at -1 are skipped.
        super.onSuccess(resp);
        if (this.sessionBatchId >= 0) {
            NdBufferData.deleteSessions(this.sessionBatchId);
        }
        if (this.eventBatchId >= 0) {
            NdBufferData.deleteEvents(this.eventBatchId);
        }
        if (this.eventAccBatchId >= 0) {
            NdBufferData.deleteEventAccs(this.eventAccBatchId);
        }
        if (this.exceptionBatchId >= 0) {
            NdBufferData.deleteExceptions(this.exceptionBatchId);
        }
    }

    // True when no batch hit its size limit, i.e. nothing is left to upload
    public boolean getResponseText() {
        return !hasMore;
    }
}
