package io.agora.iris.rtm;

import java.util.List;

/**
 * Receives the events of an IrisRtmEngine; buffers may be null when the event carries none.
 */
public interface IrisRtmEventHandler {
    /**
     * Check buffers for null before reading them; the event and its data arrive as strings.
     */
    void OnEvent(String event, String data, List<byte[]> buffers);
}
