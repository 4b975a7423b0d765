/*
 * Mutable holder for the proxy type; setProxyType stores any value unchecked, null included, and
 * toString prints it in the brace style the other option classes share.
 */
package io.agora.rtm;

/**
 * Proxy settings of the client; by default no proxy.
 */
public class RtmProxyConfig {
    private RtmConstants.RtmProxyType proxyType;

    public RtmProxyConfig() {
        this.proxyType = RtmConstants.RtmProxyType.NONE;
    }

    public RtmConstants.RtmProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(RtmConstants.RtmProxyType proxyType) {
        this.proxyType = proxyType;
    }

    @Override
    public String toString() {
        return "RtmProxyConfig {" +
                "proxyType: " + proxyType +
                "}";
    }
}
