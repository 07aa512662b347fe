package com.sina.app.comicreader.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Device measures for the reader: dp conversion, window brightness, and the largest bitmap side the
 * GPU can draw (from GL_MAX_TEXTURE_SIZE, 2048 when it cannot be read), which also bounds the
 * height of one image slice.
 */
public class DeviceLimits {
    private static final int DEFAULT_MAX_SIZE = 2048;
    private static int maxImageSize;

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The window's brightness from 0 to 1; while the window follows the system setting, the
     * system brightness (0-255) scaled to 0-1.
     */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /**
     * Sets this window's brightness, 0 to 1; the system setting is left alone.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public static synchronized int getMaxImageSize() {
        if (maxImageSize == 0) {
            int size = readMaxTextureSize();
            maxImageSize = size > 0 ? size : DEFAULT_MAX_SIZE;
        }
        return maxImageSize;
    }

    public static int getMaxSliceHeight() {
        return Math.min(getMaxImageSize(), DEFAULT_MAX_SIZE);
    }

    /**
     * Asks a throwaway GL context for GL_MAX_TEXTURE_SIZE; 0 when that fails.
     */
    private static int readMaxTextureSize() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                return 0;
            }
            int[] attribs = {EGL10.EGL_RENDERABLE_TYPE, 4 /* EGL_OPENGL_ES2_BIT */, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                egl.eglTerminate(display);
                return 0;
            }
            EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098 /* EGL_CONTEXT_CLIENT_VERSION */, 2, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
            int[] size = new int[1];
            if (egl.eglMakeCurrent(display, surface, surface, context)) {
                ((GL10) context.getGL()).glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
            return size[0];
        } catch (Throwable e) {
            return 0;
        }
    }
}
