package com.nd.calendar.util;

/**
 * A BackgroundTask under the name the scene tasks use.
 */
public abstract class ProgressTask extends BackgroundTask {
}
