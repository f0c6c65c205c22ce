/*
 * Keeps two listener lists, one for effect events and one for DIY events, and relays each event
 * method to every non-null listener in the matching list, in the order the listeners were added.
 * registerHandle and removeHandle tie the native event hookup to the isRegister flag, so the
 * native register call runs once until the handle is removed. The effect methods read only
 * mEffectListeners, and onLoadDiyDone and onSaveDiyDone read only mDiyListeners.
 */
package com.dranemex.sdk.api.event;

import com.dranemex.sdk.api.listener.MKDiyListener;
import com.dranemex.sdk.api.listener.MKEffectListener;
import com.dranemex.sdk.api.model.ActionAnimationOption;
import com.dranemex.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MKEventMgr {

    /**
     * Insertion-ordered and open to duplicates and nulls: addObserver accepts both, dispatch skips
     * nulls, and a listener added twice is called twice per event.
     */
    private List<MKEffectListener> mEffectListeners = new ArrayList<>();

    /**
     * Follows the same rules as the effect list, but removeHandle does not empty it.
     */
    private List<MKDiyListener> mDiyListeners = new ArrayList<>();

    /**
     * Set by registerHandle and reset by removeHandle; it is the only guard against registering
     * twice.
     */
    private boolean isRegister = false;

    public native void nativeRegisterEvent(long engineHandle);

    public native void nativeRemoveEvent(long engineHandle);


    /**
     * Calls native only while the flag is false. For example, two calls in a row reach
     * nativeRegisterEvent once, and the second call does nothing even if it passes a different
     * handle.
     */
    public void registerHandle(long engineHandle) {
        if (!isRegister) {
            nativeRegisterEvent(engineHandle);
            isRegister = true;
        }
    }

    /**
     * Calls nativeRemoveEvent even if registerHandle never ran, drops every effect listener, and
     * clears the flag so the next registerHandle registers again.
     */
    public void removeHandle(long engineHandle) {
        nativeRemoveEvent(engineHandle);
        mEffectListeners.clear();
        isRegister = false;
    }

    public void addObserver(MKEffectListener observer) {
        mEffectListeners.add(observer);
    }

    /**
     * Removes only the first equal entry, so after a double add one copy stays and keeps receiving
     * events.
     */
    public void unObserver(MKEffectListener observer) {
        mEffectListeners.remove(observer);
    }

    public void addDiyObserver(MKDiyListener observer) {
        mDiyListeners.add(observer);
    }

    public void unDiyObserver(MKDiyListener observer) {
        mDiyListeners.remove(observer);
    }

    public boolean isRegister() {
        return isRegister;
    }


    /**
     * Each relay walks the ArrayList with its iterator, so a listener that adds or removes
     * observers on this manager from inside the callback can make the loop throw
     * ConcurrentModificationException.
     */
    public void onEffectLoadComplete(String effectId) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onEffectLoadComplete(effectId);
                }
            }
        }
    }


    public void onEffectLoadError(String effectId) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onEffectLoadError(effectId);
                }
            }
        }
    }


    public void onEffectBoutPlayComplete(String effectId, String animName, int boutIndex, int startTime) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onEffectBoutPlayComplete(effectId);
                }
            }
        }
    }


    public void onEffectTimeout(String effectId) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onEffectLoadError(effectId);
                }
            }
        }

    }


    public void onActionDone(String effectId, String animName, int time) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onActionDone(effectId, animName, time);
                }
            }
        }

    }


    /**
     * num becomes a boolean through num == 1: 1 gives true, while 0, 2 or -1 all give false.
     */
    public void onPersonActionEyeBlink(String effectId, int index, int num) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onPersonActionEyeBlink(effectId, index, num == 1);
                }
            }
        }
    }


    /**
     * Uses the same num == 1 mapping as onPersonActionEyeBlink.
     */
    public void onPersonActionMouthOpen(String effectId, int index, int num) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onPersonActionMouthOpen(effectId, index, num == 1);
                }
            }
        }
    }


    public void onTouchTriggered(String effectId, String animName, int time) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onTouchTriggered(effectId, time, null);
                }
            }
        }
    }


    /**
     * Arguments pass through by position, so extraContent arrives as the listener's action
     * parameter and name arrives as value.
     */
    public void onEffectPlayComplete(String effectId, int num, String extraContent, String name) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onEffectPlayComplete(effectId, num, extraContent, name);
                }
            }
        }
    }


    public void onGameStop(String effectId, int thiActionLength, int elapsedTime) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onGameStop(effectId, thiActionLength, elapsedTime);
                }
            }
        }
    }


    public void onMessage(String effectId, String Msg) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onMessage(effectId, Msg);
                }
            }
        }
    }


    public void onSpriteFirstVisible(String effectId, int index) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onSpriteFirstVisible(effectId, index);
                }
            }
        }

    }


    /**
     * Every listener gets the same option reference, so any change one listener makes to that
     * object is seen by the listeners called after it.
     */
    public void onActionAnimationDone(ActionAnimationOption option) {
        if (!CollectionUtil.isEmpty(mEffectListeners)) {
            for (MKEffectListener observer : mEffectListeners) {
                if (null != observer) {
                    observer.onActionAnimationDone(option);
                }
            }
        }
    }


    /**
     * Reads mDiyListeners, so a listener only gets DIY results if it was added with
     * addDiyObserver.
     */
    public void onLoadDiyDone(String diyId, boolean result) {
        if (!CollectionUtil.isEmpty(mDiyListeners)) {
            for (MKDiyListener observer : mDiyListeners) {
                if (null != observer) {
                    observer.onLoadDiyDone(diyId, result);
                }
            }
        }
    }


    /**
     * path is forwarded unchanged whatever result is.
     */
    public void onSaveDiyDone(String diyId, boolean result, String path) {
        if (!CollectionUtil.isEmpty(mDiyListeners)) {
            for (MKDiyListener observer : mDiyListeners) {
                if (null != observer) {
                    observer.onSaveDiyDone(diyId, result, path);
                }
            }
        }
    }

}
