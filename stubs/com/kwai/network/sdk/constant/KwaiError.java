// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.constant;

public class KwaiError {
    private final int code;
    private final String msg;

    public KwaiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
