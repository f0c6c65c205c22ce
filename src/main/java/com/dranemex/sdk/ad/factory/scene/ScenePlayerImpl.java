/*
 * Plays a scene's avatar actions in sequence on the SDK's sprite. play resets to the first action,
 * and playAction runs the action at mActionIndex either as a timed movement animation, whose end
 * callback advances the index and recurses, or as a direct sprite action. Once the index passes
 * the last action, the sprite's action is stopped. A new play call on the same instance restarts
 * from the first action of the new scene.
 */
package com.dranemex.sdk.ad.factory.scene;

import android.graphics.Point;
import android.graphics.Rect;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.response.MKSpriteSceneItemResponse;
import com.dranemex.sdk.api.model.ActionAnimation;
import com.dranemex.sdk.api.model.ActionAnimationOption;
import com.dranemex.sdk.util.LogUtils2;

import java.util.Locale;

public class ScenePlayerImpl implements IScenePlayer {

    /**
     * Index into avatar_actions of the current action; advanced only by the animation end
     * callback.
     */
    private int mActionIndex;
    private MKSpriteSceneItemResponse mItemResponse;

    @Override
    public void play(MKSpriteSceneItemResponse responses) {
        this.mActionIndex = 0;
        this.mItemResponse = responses;
        playAction();
    }

    /**
     * Text that is not a valid float falls back to 1: "1.5" gives 1.5, "big" gives 1.
     */
    private float parseScale(String scale) {
        float s = 1f;
        try {
            s = Float.parseFloat(scale);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    private void playAction() {
        if (mItemResponse != null) {
            // An index past the end, including any index into an empty action list, takes the else
            // branch and stops the sprite's action.
            if (mActionIndex >= 0
                    && mActionIndex < mItemResponse.avatar_actions.size()) {
                final MKSpriteSceneItemResponse.AvatarActionsBean bean = mItemResponse.avatar_actions.get(mActionIndex);
                Point defaultPoint = DraneMexSDK.getSDK().getComponent().getSpriteController().getSpriteView().getPosition();
                Rect rect = DraneMexSDK.getSDK().getComponent().getSpriteController().getSpriteView().getBounds();

                int w = DraneMexSDK.getSDK().getComponent().getSpriteController().getWidth();
                int h = DraneMexSDK.getSDK().getComponent().getSpriteController().getHeight();

                // the first action of an "enter" scene is numbered apart from the rest
                int number = 99999;
                if ("enter".equals(mItemResponse.type) && mActionIndex == 0) {
                    number = 99998;
                }
                // A positive duration drives a timed animation with movement and scaling; zero or
                // negative plays the named action directly on the sprite view.
                if (bean.duration > 0) {
                    float startX, startY, endX, endY;
                    // Only the pair -1,-1 means no target and gives all-zero coordinates; a single
                    // -1 is still scaled, so target_x -1 gives endX = -w.
                    if (bean.target_x == -1 && bean.target_y == -1) {
                        startX = startY = endX = endY = 0;
                    } else {
                        LogUtils2.debug(ScenePlayerImpl.class, "rect.width() = " + rect.width() + ",bean.target_x = " + bean.target_x);
                        // Targets are fractions of the controller size: w 1080 and target_x 0.5
                        // give endX 540.
                        endX = w * bean.target_x;
                        endY = h * bean.target_y;
                        // A source of -1,-1 starts from the sprite's current position instead of a
                        // fraction of the controller size.
                        if (bean.source_x == -1 && bean.source_y == -1) {
                            startX = defaultPoint.x;
                            startY = defaultPoint.y;
                        } else {
                            startX = w * bean.source_x;
                            startY = h * bean.source_y;
                        }
                    }

                    LogUtils2.info(ScenePlayerImpl.class, String.format(Locale.CHINA, "scene start{%f,%f}", startX, startY));
                    LogUtils2.info(ScenePlayerImpl.class, String.format(Locale.CHINA, "scene end{%f,%f}", endX, endY));

                    ActionAnimationOption option = new ActionAnimationOption.Builder()
                            .setActionName(bean.actionName)
                            .setStartPoint(startX, startY)
                            .setEndPoint(endX, endY)
                            .setStartScale(parseScale(bean.start_scale))
                            .setEndScale(parseScale(bean.end_scale))
                            .setAnimationTime(bean.duration)
                            .setLoop(1 == bean.loop)
                            .setNumber(number)
                            .build();
                    ActionAnimation animation = ActionAnimation.create(option);
                    // The next action starts only from this callback and only when isMax is false;
                    // an end with isMax true leaves the index unchanged and plays nothing further.
                    animation.setCallback(new ActionAnimation.OnCallback() {
                        @Override
                        public void onEnd(int number, boolean isMax) {
                            if (!isMax) {
                                mActionIndex++;
                                playAction();
                            }
                        }
                    });
                    DraneMexSDK.getSDK().getComponent().getSpriteController().playAnimations(new ActionAnimation[]{
                            animation
                    });

                } else {
                    // No callback is set in this branch, so the sequence does not move past this
                    // action from here.
                    boolean cycle = 1 == bean.loop ? true : false;
                    DraneMexSDK.getSDK().getComponent().getSpriteController().getSpriteView().playAction(bean.actionName, cycle, number);
                }
            } else {
                DraneMexSDK.getSDK().getComponent().getSpriteController().getSpriteView().stopAction();
            }
        }
    }
}
