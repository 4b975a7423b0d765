/*
 * Checks IrisRtmEngine's call path. callIrisApi passes each call to whichever event handler is
 * current and returns a JSON answer describing it. The engine still gets a native handle when the
 * context has no external cache directory, and after destroy the handle reads zero and calls throw
 * IllegalStateException.
 */
package io.agora.iris.rtm;

import android.content.Context;
import android.content.ContextWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IrisRtmEngineTest {

    @Test
    public void callsComeBackAsEventsToTheCurrentHandler() throws Exception {
        IrisRtmEngine engine = new IrisRtmEngine(RuntimeEnvironment.getApplication());
        List<String> first = new ArrayList<>();
        List<List<byte[]>> buffers = new ArrayList<>();
        engine.setEventHandler((event, data, eventBuffers) -> {
            first.add(event + " " + data);
            buffers.add(eventBuffers);
        });
        // The flag is static and set before the call, so the answer's useJsonArray reports true.
        IrisRtmEngine.enableUseJsonArray(true);

        // The answer echoes the event name and the buffer count, here 2, as well as the flag.
        JSONObject answer = new JSONObject(engine.callIrisApi("RtmClient_login", "{\"token\":\"t\"}",
                List.of(new byte[] {1, 2}, new byte[] {3})));

        assertEquals("RtmClient_login", answer.getString("event"));
        assertEquals(2, answer.getInt("buffers"));
        assertTrue(answer.getBoolean("useJsonArray"));
        assertEquals(List.of("RtmClient_login {\"token\":\"t\"}"), first);
        // The handler receives the same buffers, so the second entry is the one-byte array {3}.
        assertArrayEquals(new byte[] {3}, buffers.get(0).get(1));

        List<String> second = new ArrayList<>();
        // Replacing the handler sends later events only to the new one, which is why first still
        // holds a single entry.
        engine.setEventHandler((event, data, eventBuffers) -> second.add(event + " " + eventBuffers));
        // The cast to Object selects the other overload, and its null buffers reach the handler as
        // the text "null".
        engine.callIrisApi("RtmClient_logout", "{}", (Object) null);
        assertEquals(List.of("RtmClient_logout null"), second);
        assertEquals(1, first.size());
        // The engine has a non-zero address, which is freed again at the end of the test.
        long address = IrisRtmEngine.GetJObjectAddress(engine);
        assertNotEquals(0, address);
        IrisRtmEngine.FreeJObjectByAddress(address);
    }

    @Test
    public void engineStartsWithoutExternalStorage() {
        // Overrides getExternalCacheDir to return null, as on a device without external storage.
        Context noExternalCache = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };

        assertNotEquals(0, new IrisRtmEngine(noExternalCache).getNativeHandle());
    }

    @Test
    public void callAfterDestroyThrows() {
        IrisRtmEngine engine = new IrisRtmEngine(RuntimeEnvironment.getApplication());

        engine.destroy();

        assertEquals(0, engine.getNativeHandle());
        assertThrows(IllegalStateException.class, () -> engine.callIrisApi("RtmClient_login", "{}", (List<byte[]>) null));
    }
}
