/*
 * Sets up a GL surface view for OpenGL ES 2 with a 5-6-5 colour buffer, no alpha and a 16-bit
 * depth buffer, then hands drawing to a NativeGLRenderer that renders continuously. Touch events
 * that reach the view are forwarded to that same renderer. The static glView field holds the most
 * recently constructed instance and is set during construction.
 */
package com.pelvanex.TonTonDungeon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLView extends GLSurfaceView
{
    private SurfaceHolder mHolder = null;
    private NativeGLRenderer mRenderer = null;

    public GLView(Context context)
    {
        super(context);
        initView();
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The context factory, config chooser and client version are all set before setRenderer,
     * because GLSurfaceView rejects these setters once a renderer is installed.
     */
    private void initView() {
        glView = this;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, /*alpha*/ 0, /*depth*/ 16));
        setEGLContextClientVersion(2);

        mRenderer = new NativeGLRenderer(this);
        setRenderer(mRenderer);

        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture; a view that returns false on the down event
        // stops receiving the later move and up events.
        mRenderer.onTouchEvent(event);
        return true;
    }

    /**
     * Builds the context with an attribute list that asks for client version 2. When the view
     * releases the context, it tears down the display as well as the context.
     */
    private static class ContextFactory implements EGLContextFactory {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }

    /**
     * Picks a config in two eglChooseConfig passes: the first, with a null array, only fills in
     * the count, and the second fetches that many configs. EGL treats the requested sizes as
     * minimums, so the loop keeps only the first config whose red, green, blue and alpha sizes
     * equal the request exactly; an 8-8-8-8 config would be skipped, and depth is not compared. It
     * throws when EGL reports no candidates and returns null when none matches exactly.
     */
    private static class ConfigChooser implements EGLConfigChooser {
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        private static int EGL_OPENGL_ES2_BIT = 4;

        public ConfigChooser(int r, int g, int b, int a, int depth) {
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, mRedSize, EGL10.EGL_GREEN_SIZE, mGreenSize, EGL10.EGL_BLUE_SIZE, mBlueSize, EGL10.EGL_ALPHA_SIZE, mAlphaSize, EGL10.EGL_DEPTH_SIZE, mDepthSize, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("Failed to find a suitable config");
            } else {
                EGLConfig[] configs = new EGLConfig[numConfigs];
                egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
                int[] value = new int[1];

                for(int i = 0; i < numConfigs; ++i) {
                    if (egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_RED_SIZE, value) && value[0] == mRedSize && egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_GREEN_SIZE, value) && value[0] == mGreenSize && egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_BLUE_SIZE, value) && value[0] == mBlueSize && egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_ALPHA_SIZE, value) && value[0] == mAlphaSize) {
                        return configs[i];
                    }
                }

                return null;
            }
        }
    }

    public static GLView glView;
}
