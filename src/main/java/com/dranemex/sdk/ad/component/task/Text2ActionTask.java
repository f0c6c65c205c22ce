/*
 * Plain IBaseTask data holder carrying a text string and an integer tag.
 */
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class Text2ActionTask implements IBaseTask {

    public String text;
    public int tag;

}
