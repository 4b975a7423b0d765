/*
 * Wraps a native RTM engine from the AgoraRtmWrapper library and keeps its handle in nativeHandle.
 * The constructor creates the engine with an app storage directory, and callIrisApi forwards an
 * event name, a data string and optional buffers to the native call with that handle. destroy
 * releases the engine and zeroes the handle. OnEvent passes events to the handler set by
 * setEventHandler, and both lock on this instance so a handler swap and a dispatch never
 * interleave.
 */
package io.agora.iris.rtm;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class IrisRtmEngine {
    static {
        // Loads the native library when the class initializes, before any native method here can
        // run.
        System.loadLibrary("AgoraRtmWrapper");
    }

    private IrisRtmEventHandler eventHandler;
    private long nativeHandle;

    public IrisRtmEngine(Context context) {
        String cacheDirPath = getAppPrivateStorageDir(context);
        this.nativeHandle = this.CreateIrisRtmEngine(cacheDirPath);
    }

    public void setEventHandler(final IrisRtmEventHandler eventHandler) {
        synchronized (this) {
            this.eventHandler = eventHandler;
        }
    }

    public void destroy() {
        this.DestroyIrisRtmEngine(this.nativeHandle);
        // Zeroing the handle makes getNativeHandle return 0 after destroy.
        this.nativeHandle = 0;
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public String callIrisApi(final String event, final String data, final List<byte[]> buffers) throws Exception {
        // Converts the list to an array of byte arrays for the native overload; a null list is
        // passed as null.
        byte[][] arrays = buffers != null ? buffers.toArray(new byte[0][]) : null;
        return this.CallIrisRtmApi(this.nativeHandle, event, data, arrays);
    }

    public String callIrisApi(final String event, final String data, Object buffer) throws Exception {
        return this.CallIrisRtmApi(this.nativeHandle, event, data, buffer);
    }

    public static void enableUseJsonArray(boolean enable) {
        EnableUseJsonArray(enable);
    }

    public native static long GetJObjectAddress(Object object);

    public native static void FreeJObjectByAddress(long address);

    private native static void EnableUseJsonArray(boolean enable);

    protected void OnEvent(final String event, final String data, final byte[][] buffers) {
        synchronized (this) {
            if (this.eventHandler != null) {
                // A null buffers array stays null rather than becoming an empty list, and with no
                // handler set the event is dropped.
                this.eventHandler.OnEvent(event, data, buffers == null ? null : Arrays.asList(buffers));
            }
        }
    }

    private native long CreateIrisRtmEngine(String cacheDir);

    private native void DestroyIrisRtmEngine(long engine);

    private native String CallIrisRtmApi(long engine, final String event, final String data,
                                         Object buffer) throws Exception;

    private native String CallIrisRtmApi(long engine, final String event, final String data,
                                         byte[][] buffers) throws Exception;

    private static String getAppPrivateStorageDir(Context context) {
        String cacheDirPath = null;
        // The external app files directory is used only when external storage is mounted and the
        // directory is not null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                cacheDirPath = externalFilesDir.getAbsolutePath();
            }
        }
        // Fall back to internal storage when external storage is unavailable
        if (cacheDirPath == null) {
            cacheDirPath = context.getFilesDir().getAbsolutePath();
        }

        return cacheDirPath;
    }
}
