/*
 * Replaces DraneMexApi's engine logic with one that records the width and height pushDetectData
 * forwards. It then sets preview params of 1280 by 720 at a 90 degree angle and pushes a frame
 * given only its width.
 */
package com.dranemex.sdk.api;

import static org.junit.Assert.assertEquals;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.api.core.logic.EngineLogic;
import com.dranemex.sdk.api.model.RequestApiParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

/** A frame pushed with its width alone takes the camera's input image height. */
@RunWith(RobolectricTestRunner.class)
public class DraneMexApiTest {

    @Test
    public void aFramePushedWithItsWidthTakesTheCamerasHeight() {
        DraneMexSDK.sdkInit(RuntimeEnvironment.getApplication());
        final int[] pushed = new int[2];
        DraneMexApi api = new DraneMexApi();
        api.setLogic(new EngineLogic() {
            @Override
            public void pushDetectData(String sceneName, ByteBuffer buffer, int width, int height) {
                pushed[0] = width;
                pushed[1] = height;
            }
        });
        api.setPreviewRequestParam(new RequestApiParam.Builder().setInputImageWidth(1280)
                .setInputImageHeight(720).setInputImageAngle(90).build());

        // The buffer is 1280 × 720 × 3 / 2 = 1,382,400 bytes, that is 12 bits for each of the
        // frame's pixels.
        api.pushDetectData("scene", ByteBuffer.allocate(1280 * 720 * 3 / 2), 1280);

        assertEquals(1280, pushed[0]);
        // The height is the params' 720 as given: the 90 degree angle does not swap it with the
        // width.
        assertEquals(720, pushed[1]);
    }
}
