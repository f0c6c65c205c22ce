/*
 * Drives a MediaPlayer on a TextureView. setUrl releases any earlier player, builds a new one and
 * prepares it asynchronously, and play only starts once onPrepared has set mPrepared. The surface
 * is attached by whichever of setUrl or onSurfaceTextureAvailable runs second, and it is detached
 * when the texture is destroyed. While mState is palying, a ticker reposts itself every second to
 * report duration and position. Pause, completion, error and stop end that ticker. Video size
 * changes rescale the picture according to mVideoMode.
 */
package com.dalneno.adSdk.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video file or URL on a TextureView with MediaPlayer. While playing it tells its
 * listener the duration and position once a second.
 */
public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    public enum VideoState {init, palying, pause, complete, error}

    public interface OnVideoPlayingListener {
        void onPrepared();

        void onStart();

        void onPlaying(int duration, int position);

        void onComplete();

        void onError(String message);
    }

    /**
     * Written by play, pause, resume and the player callbacks; the ticker and resume read it.
     */
    public VideoState mState = VideoState.init;
    public MediaPlayer mMediaPlayer;
    public Surface mSurface;
    /**
     * True only from onPrepared until the next stop or setUrl.
     */
    public boolean mPrepared;
    /** 1 fills the view (cropping), 2 fits the whole video in the view. */
    public int mVideoMode = 1;
    public OnVideoPlayingListener mListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Also stops once stop has nulled the player.
            if (mState == VideoState.palying && mMediaPlayer != null) {
                if (mListener != null) {
                    mListener.onPlaying(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
                }
                postDelayed(this, 1000);
            }
        }
    };

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoMode(int mode) {
        mVideoMode = mode;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        mListener = listener;
    }

    public void setUrl(String url) {
        // Releasing first means at most one player exists at a time.
        stop();
        mPrepared = false;
        mState = VideoState.init;
        mMediaPlayer = new MediaPlayer();
        // Without a surface yet, onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                scaleTo(width, height);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = VideoState.complete;
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail("video error " + what + "/" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad source is reported through the same path; the player stays unprepared, so play
            // does nothing.
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String message) {
        mState = VideoState.error;
        if (mListener != null) {
            mListener.onError(message);
        }
    }

    public boolean isMediaPlayerReady() {
        return mMediaPlayer != null && mPrepared;
    }

    public void play() {
        // Calls made before onPrepared or after stop are ignored silently, so callers wait for the
        // onPrepared callback.
        if (!isMediaPlayerReady()) {
            return;
        }
        mMediaPlayer.start();
        mState = VideoState.palying;
        if (mListener != null) {
            mListener.onStart();
        }
        // Removing before posting keeps a single ticker running.
        removeCallbacks(ticker);
        post(ticker);
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mState = VideoState.pause;
        }
    }

    public void resume() {
        // Only the pause state resumes; complete and error are left alone.
        if (mMediaPlayer != null && mState == VideoState.pause) {
            mMediaPlayer.start();
            mState = VideoState.palying;
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    public void stop() {
        removeCallbacks(ticker);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void setMute(boolean mute) {
        if (mMediaPlayer != null) {
            // The volume is set on the current player only, so a player created by a later setUrl
            // starts at its default volume.
            mMediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    private void scaleTo(int videoWidth, int videoHeight) {
        // Skips scaling until both the video and the view have a size.
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float sx = (float) videoWidth / getWidth();
        float sy = (float) videoHeight / getHeight();
        // Example, view 1080x1920 and video 1920x1080, so sx is 1.78 and sy is 0.56. In mode 1 the
        // minimum gives factors 3.16 by 1, which fills the height and crops the sides. In mode 2
        // the maximum gives 1 by 0.32, which fits the width with bands above and below.
        float scale = mVideoMode == 2 ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(sx / scale, sy / scale, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
