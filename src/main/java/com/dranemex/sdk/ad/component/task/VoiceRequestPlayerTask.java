/*
 * Plain IBaseTask data holder carrying one message string in a public field.
 */
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class VoiceRequestPlayerTask implements IBaseTask {

    public String msg;

}
