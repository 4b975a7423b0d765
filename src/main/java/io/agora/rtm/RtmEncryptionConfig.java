/*
 * Mutable holder for the client's encryption mode; the setter stores any value without checks,
 * null included, which toString then prints as null.
 */
package io.agora.rtm;

/**
 * Encryption settings of the client; by default no encryption.
 */
public class RtmEncryptionConfig {
    private RtmConstants.RtmEncryptionMode encryptionMode;

    public RtmEncryptionConfig() {
        this.encryptionMode = RtmConstants.RtmEncryptionMode.NONE;
    }

    public RtmConstants.RtmEncryptionMode getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(RtmConstants.RtmEncryptionMode encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    @Override
    public String toString() {
        return "RtmEncryptionConfig {" +
                "encryptionMode: " + encryptionMode +
                "}";
    }
}
