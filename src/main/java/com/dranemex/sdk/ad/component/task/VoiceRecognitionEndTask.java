/*
 * Plain IBaseTask data holder carrying one text string in a public field.
 */
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class VoiceRecognitionEndTask implements IBaseTask {

    public String text;

}
