/*
 * Empty IBaseTask with no fields; only its type distinguishes it.
 */
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class VoiceRecognitionStartTask implements IBaseTask {
}
