// Stand-in (stubs/): Robolectric shadow of IrisRtmEngine's native methods, a plain loop-back in
// place of the native bridge, which would outgrow all its callers. Each call answers a JSON text
// that names the event and hands the same event back to the engine's OnEvent.
package io.agora.iris.rtm;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(IrisRtmEngine.class)
public class ShadowIrisRtmEngine {
    private static final Set<Long> engines = new HashSet<>();
    private static final Map<Long, Object> objects = new HashMap<>();
    private static long lastHandle = 0;
    private static boolean useJsonArray = false;

    @RealObject
    private IrisRtmEngine engine;

    @Implementation
    protected static synchronized long GetJObjectAddress(Object object) {
        objects.put(++lastHandle, object);
        return lastHandle;
    }

    @Implementation
    protected static synchronized void FreeJObjectByAddress(long address) {
        objects.remove(address);
    }

    @Implementation
    protected static synchronized void EnableUseJsonArray(boolean enable) {
        useJsonArray = enable;
    }

    @Implementation
    protected long CreateIrisRtmEngine(String cacheDir) {
        synchronized (ShadowIrisRtmEngine.class) {
            engines.add(++lastHandle);
            return lastHandle;
        }
    }

    @Implementation
    protected void DestroyIrisRtmEngine(long engine) {
        synchronized (ShadowIrisRtmEngine.class) {
            engines.remove(engine);
        }
    }

    /**
     * This form passes no buffers on.
     */
    @Implementation
    protected String CallIrisRtmApi(long engine, String event, String data, Object buffer) throws Exception {
        return call(engine, event, data, null);
    }

    @Implementation
    protected String CallIrisRtmApi(long engine, String event, String data, byte[][] buffers) throws Exception {
        return call(engine, event, data, buffers);
    }

    private String call(long handle, String event, String data, byte[][] buffers) throws Exception {
        JSONObject answer = new JSONObject();
        synchronized (ShadowIrisRtmEngine.class) {
            if (!engines.contains(handle)) {
                throw new IllegalStateException("no engine for handle " + handle);
            }
            answer.put("event", event).put("buffers", buffers == null ? 0 : buffers.length)
                    .put("useJsonArray", useJsonArray);
        }
        engine.OnEvent(event, data, buffers);
        return answer.toString();
    }
}
