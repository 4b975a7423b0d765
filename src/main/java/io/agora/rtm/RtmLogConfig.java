/*
 * Mutable holder for one log level; setLevel stores any value without checks, null included, and
 * getLevel returns it unchanged.
 */
package io.agora.rtm;

/**
 * Log settings of the client; by default INFO.
 */
public class RtmLogConfig {
    private RtmConstants.RtmLogLevel level;

    public RtmLogConfig() {
        this.level = RtmConstants.RtmLogLevel.INFO;
    }

    public RtmConstants.RtmLogLevel getLevel() {
        return level;
    }

    public void setLevel(RtmConstants.RtmLogLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "RtmLogConfig {" +
                "level: " + level +
                "}";
    }
}
