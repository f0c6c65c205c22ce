// Stand-in for the Cocos2d-x engine's renderer: the native engine is not here, so it only clears the surface and
// keeps the resource names it was given.
package org.cocos2dx.lib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    /** True once the native engine has started; without it, never. */
    public boolean _is_cocos2dx_inited;
    /** The helper that made this renderer (typed loosely: the helper is the app's own class). */
    public Object _helper;
    public String _res_folder_inited;
    public String _res_filename;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
