/*
 * Immutable client configuration built through the nested Builder: app id and user id are required
 * up front, and every other setting has a default that chained builder calls can replace. build
 * copies the builder's fields into final fields of a new RtmConfig, so later builder calls do not
 * reassign a config already built. Nested config objects and the area-code set are shared by
 * reference, not copied. getAreaCode folds the chosen area codes into a single int.
 */
package io.agora.rtm;

import java.util.EnumSet;

public class RtmConfig {
    private final String appId;
    private final String userId;
    private final RtmEventListener eventListener;
    private final EnumSet<RtmConstants.RtmAreaCode> areaCode;
    private final int presenceTimeout;
    private final boolean useStringUserId;
    private final RtmLogConfig logConfig;
    private final RtmProxyConfig proxyConfig;
    private final RtmEncryptionConfig encryptionConfig;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private RtmConfig(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.eventListener = builder.eventListener;
        this.areaCode = builder.areaCode;
        this.presenceTimeout = builder.presenceTimeout;
        this.useStringUserId = builder.useStringUserId;
        this.logConfig = builder.logConfig;
        this.proxyConfig = builder.proxyConfig;
        this.encryptionConfig = builder.encryptionConfig;
    }

    public String getAppId() {
        return appId;
    }

    // Combines the selected area codes into one bit mask.
    public int getAreaCode() {
        // Starting at 0 means an empty set yields 0. Each code's value is ORed in, so codes whose
        // values are 1 and 4 give 5. The loop reads the shared set, so changes made to it after
        // build show up here, and a null set throws NullPointerException.
        int value = 0;
        for (RtmConstants.RtmAreaCode code : areaCode) {
            value |= RtmConstants.RtmAreaCode.getValue(code);
        }
        return value;
    }

    public RtmEncryptionConfig getEncryptionConfig() {
        return encryptionConfig;
    }

    public RtmEventListener getEventListener() {
        return eventListener;
    }

    public RtmLogConfig getLogConfig() {
        return logConfig;
    }

    public int getPresenceTimeout() {
        return presenceTimeout;
    }

    public RtmProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUseStringUserId() {
        return useStringUserId;
    }

    /**
     * The event listener is not printed; the area set prints in EnumSet form, for example [GLOB].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RtmConfig {");
        builder.append("appId: ").append(this.appId).append(", ");
        builder.append("userId: ").append(this.userId).append(", ");
        builder.append("areaCode: ").append(this.areaCode).append(", ");
        builder.append("presenceTimeout: ").append(this.presenceTimeout).append(", ");
        builder.append("useStringUserId: ").append(this.useStringUserId).append(", ");
        builder.append("logConfig: ").append(this.logConfig).append(", ");
        builder.append("proxyConfig: ").append(this.proxyConfig).append(", ");
        builder.append("encryptionConfig: ").append(this.encryptionConfig).append("}");
        return builder.toString();
    }

    /**
     * Collects settings before build. Defaults are only the GLOB area, presence timeout 300,
     * string user ids on, and new default log, proxy and encryption configs. The event listener
     * stays null unless one is set.
     */
    public static class Builder {
        private RtmEventListener eventListener;
        private EnumSet<RtmConstants.RtmAreaCode> areaCode = EnumSet.of(RtmConstants.RtmAreaCode.GLOB);
        private int presenceTimeout = 300;
        private boolean useStringUserId = true;
        private RtmLogConfig logConfig = new RtmLogConfig();
        private RtmProxyConfig proxyConfig = new RtmProxyConfig();
        private RtmEncryptionConfig encryptionConfig = new RtmEncryptionConfig();
        private final String appId;
        private final String userId;

        /**
         * App id and user id are final in the builder, so they can only be given here.
         */
        public Builder(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
        }

        /**
         * Stores the set itself, with no copy and no null check; mutating it later changes the
         * built config's area code.
         */
        public Builder areaCode(EnumSet<RtmConstants.RtmAreaCode> val) {
            areaCode = val;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new config sharing the same nested
         * objects and set.
         */
        public RtmConfig build() {
            return new RtmConfig(this);
        }

        public Builder encryptionConfig(RtmEncryptionConfig val) {
            encryptionConfig = val;
            return this;
        }

        public Builder eventListener(RtmEventListener val) {
            eventListener = val;
            return this;
        }

        public Builder logConfig(RtmLogConfig val) {
            logConfig = val;
            return this;
        }

        /**
         * Stored without a range check; no unit is defined in this class.
         */
        public Builder presenceTimeout(int val) {
            presenceTimeout = val;
            return this;
        }

        public Builder proxyConfig(RtmProxyConfig val) {
            proxyConfig = val;
            return this;
        }

        public Builder useStringUserId(boolean val) {
            useStringUserId = val;
            return this;
        }
    }
}
