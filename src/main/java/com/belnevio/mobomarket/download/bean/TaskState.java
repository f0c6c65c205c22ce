/*
 * Tracks a download's state code, error code, speed and byte counts, and reports state changes.
 * setState() keeps TaskMgr's per-state counts in step by passing it the old and new code before
 * overwriting, unless that is disabled. updateState() then notifies the observer. Progress and
 * remaining time are derived from the stored sizes and speed.
 */
package com.belnevio.mobomarket.download.bean;

import com.belnevio.mobomarket.download.mgr.ITaskStateObserver;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.task.Task;

import java.io.Serializable;

public class TaskState implements Serializable {

    private static final long serialVersionUID = 7868702931363280801L;
    public static final int STATE_PENDDING = 10;
    public static final int STATE_WAITING = 11;
    public static final int STATE_CONNECTING = 12;
    public static final int STATE_DOWNLOADING = 13;
    public static final int STATE_PAUSE = 14;
    public static final int STATE_DONE = 15;
    public static final int STATE_ERROR = 16;
    public static final int STATE_DELETE = 17;
    public static final int STATE_UPDATED_INFO = 19;

    protected int pState = STATE_PENDDING;
    protected int pErrorCode = 0;
    protected double pSpeed = 0.0;

    protected long mCurrSize;
    protected long mTotalSize;

    protected ITaskStateObserver mObserver;
    
    protected boolean mNeedUpdateStateCountToMgr = true;


    public long getCurrSize() {
        return mCurrSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setCurrSize(long currSize) {
        this.mCurrSize = currSize;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }


    /**
     * updateCount needs the old state, so this call must come before pState is overwritten.
     */
    public void setState(int state) {
    	if (mNeedUpdateStateCountToMgr) {
    		TaskMgr.getInstance().updateCount(pState, state);
		}
        pState = state;
    }

    public void enableUpdateStateCountToMgr(boolean enable) {
    	
    	mNeedUpdateStateCountToMgr = enable;
    	
    }
    
    public int getErrorCode() {
        return pErrorCode;
    }

    public void setErrorCode(int errCode) {
        pErrorCode = errCode;
    }

    public int value() {
        return pState;
    }

    public void setObserver(ITaskStateObserver o) {
        mObserver = o;
    }

    public boolean isExistObserver() {
        return (mObserver != null);
    }

    /**
     * STATE_DOWNLOADING always counts as a change: each call refreshes the sizes from the task's
     * info and notifies the observer, which carries progress. Any other repeated state is dropped.
     */
    public void updateState(int nState, Task<?, ?> task) {
        boolean isChange = true;
        if (nState == STATE_DOWNLOADING) {
            TaskInfo info = task.getInfo();
            mTotalSize = info.getSize();
            mCurrSize = info.getCurrSize();
        } else if (pState == nState) {
            isChange = false;
        }

        if (isChange) {
            setState(nState);

            notifyStateChange(task);
        }
    }

    private void notifyStateChange(Task<?, ?> task) {
        if (mObserver != null) {
            mObserver.onTaskStateChanged(task.getInfo(), task.getState());
        }
    }

    /**
     * A percentage, normally 0 to 100: 250 of 1000 bytes gives 25.0, and an unknown or zero total
     * gives 0.
     */
    public double getProgressValue() {
        if (this.mTotalSize <= 0) {
            return 0;
        }

        double progress = this.mCurrSize * 100.0 / (double) this.mTotalSize;

        return progress;
    }

    public double getSpeedValue() {
        return pSpeed;
    }
    public void setSpeed(double pSpeed) {
        this.pSpeed = pSpeed;
    }

    /**
     * Remaining bytes divided by speed, truncated: 750 bytes left at 50.0 gives 15, and zero speed
     * gives 0.
     */
    public long getSurplusTime() {
        long surplusSize = this.mTotalSize - this.mCurrSize;
        long time = 0;

        if (this.pSpeed > 0) {
            time = (long) (surplusSize / this.pSpeed);
        }


        return time;
    }

    /**
     * The copy shares the observer reference. mNeedUpdateStateCountToMgr is not copied, so the
     * copy starts out reporting counts to TaskMgr.
     */
    public TaskState copy() {
        TaskState o = new TaskState();

        o.pState = pState;
        o.pErrorCode = pErrorCode;
        o.mTotalSize = mTotalSize;
        o.mCurrSize = mCurrSize;
        o.mObserver = mObserver;
        o.pSpeed = pSpeed;
        return o;
    }

}
