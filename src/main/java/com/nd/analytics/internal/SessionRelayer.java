/*
 * Tracks one app session across nested start and stop calls and across restarts, by saving its
 * start and end in NdPreferenceFile's session store. The first startSession either resumes a
 * stored session that ended less than Constant.sessionTimeout ago, or reports the expired one and
 * starts a new session through the analytics object. stopSession saves the span. The analytics
 * object is held weakly, so its calls are skipped once it has been collected.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.internal.entity.Session;

import java.lang.ref.WeakReference;

public class SessionRelayer
{
    private int refCount = 0;
    private long sessionStartMillis = 0;
    private WeakReference<NdAnalyticsImpl> analyticsRef = null;

    public SessionRelayer(NdAnalyticsImpl analytics)
    {
        analyticsRef = new WeakReference<NdAnalyticsImpl>(analytics);
    }

    public synchronized void startSession(Context ctx) {

        refCount++;
        // Nested starts are only counted. A single stopSession resets the count to 0, however many
        // starts came before.
        if (refCount > 1) {
            return;
        }

        long tsDebug = System.currentTimeMillis();
        Session session = findRecentSession(tsDebug);
        if (session == null) {
            LogUtil.debug("9Analytics", "Start new session.");
            sessionStartMillis = tsDebug;
            startNewSession();
        } else {
            LogUtil.debug("9Analytics", "Resume last session.");
            // A resumed session keeps its original start, so the span saved at the next stop
            // covers both runs.
            sessionStartMillis = session.startTime;
        }
    }

    private void startNewSession()
    {
        NdAnalyticsImpl analytics = analyticsRef.get();
        if (null != analytics)
        {
            analytics.postLogin();
        }
    }

    private void reportSession(Session session)
    {
        NdAnalyticsImpl analytics = analyticsRef.get();
        if (null != analytics)
        {
            analytics.postSession(session);
        }
    }

    public synchronized void stopSession(Context ctx) {

        if (refCount > 0) {
            LogUtil.debug("9Analytics", "Stop session.");
            refCount = 0;
            long ts = System.currentTimeMillis();
            persistSession(sessionStartMillis, ts);
            sessionStartMillis = 0;
        }
    }

    public synchronized long getSessionStart()
    {
        return sessionStartMillis;
    }

    private Session findRecentSession(long ts)
    {
        Session session = null;
        Session relay = NdPreferenceFile.loadSession();
        if (null != relay)
        {
            long end = relay.endTime;
            // A stored end later than now is dropped without being reported. Example with a 30,000
            // ms timeout and end 100,000: now 120,000 resumes the session, while now 130,000 or
            // later clears and reports it.
            if (ts < end) {
                clearPersistedSession(relay.startTime, relay.endTime);
            } else {
                long delta = ts - end;
                if (delta >= Constant.sessionTimeout) {
                    clearPersistedSession(relay.startTime, relay.endTime);
                    reportSession(relay);
                } else {
                    session = relay;
                }
            }
        }
        return session;
    }

    private void persistSession(long start, long end)
    {
        NdPreferenceFile.saveSession(start, end, Constant.userId);
    }

    private void clearPersistedSession(long start, long end)
    {
        NdPreferenceFile.clearSession(start, end);
    }
}
