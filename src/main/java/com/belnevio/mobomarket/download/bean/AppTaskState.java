/*
 * Adds app-specific state codes 101 to 103, above the base 10 to 19 range, to TaskState; copy()
 * carries state, error code, sizes and speed, but unlike the base copy it does not carry the
 * observer.
 */
package com.belnevio.mobomarket.download.bean;

import java.io.Serializable;

public class AppTaskState extends TaskState implements Serializable {
	private static final long serialVersionUID = 1L;
    public static final int STATE_APK_UPGRADING = 101;
    public static final int STATE_NPK_CHECK = 102;
    public static final int STATE_GATHERING_INFO = 103;

	public AppTaskState() {
        super();
	}

    public String toString() {
        return "AppTaskState [state=" + value() + "]";
    }

    public AppTaskState copy() {
        AppTaskState o = new AppTaskState();
        o.pState = pState;
        o.pErrorCode = pErrorCode;
        o.mTotalSize = mTotalSize;
        o.mCurrSize = mCurrSize;
        o.pSpeed = pSpeed;
        return o;
    }
}
