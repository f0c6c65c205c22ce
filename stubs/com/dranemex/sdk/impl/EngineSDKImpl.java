// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.impl;

import android.content.Context;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.component.SDKComponent;
import com.dranemex.sdk.api.core.logic.EngineLogic;
import com.dranemex.sdk.api.core.logic.SpriteLogic;
import com.dranemex.sdk.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK instance sdkInit builds: its components and the engine services the api classes ask
 * for.
 */
public class EngineSDKImpl extends DraneMexSDK {

    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public EngineSDKImpl(Context context) {
        super(context);
    }

    @Override
    protected void createConfig() {
        LogUtils2.setEnable(getEnableLog());
        mComponent = new SDKComponent();
        mServices.put(EngineLogic.class, new EngineLogic());
        mServices.put(SpriteLogic.class, new SpriteLogic());
    }

    @Override
    public <T> T getService(Class<T> cls) {
        return cls.cast(mServices.get(cls));
    }
}
