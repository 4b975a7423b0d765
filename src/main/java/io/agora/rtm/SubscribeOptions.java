package io.agora.rtm;

/**
 * The Class SubscribeOptions.
 */
public class SubscribeOptions {

    /**
     * Each flag selects one kind of event to receive for the subscription; all four are
     * independent.
     */
    private boolean withMessage;
    private boolean withPresence;
    private boolean withMetadata;
    private boolean withLock;

    /**
     * Instantiates a new SubscribeOptions.
     */
    public SubscribeOptions() {
        // The no-argument form turns on message and presence events and leaves metadata and lock
        // events off; the four-argument form applies no such defaults.
        super();
        withMessage = true;
        withPresence = true;
        withMetadata = false;
        withLock = false;
    }

    /**
     * Instantiates a new SubscribeOptions.
     *
     * @param withMessage  Set as true to update message events.
     * @param withPresence Set as true to update presence events.
     * @param withMetadata Set as true to update metadata events.
     * @param withLock Set as true to update lock events.
     */
    public SubscribeOptions(boolean withMessage, boolean withPresence, boolean withMetadata, boolean withLock) {
        this.withMessage = withMessage;
        this.withPresence = withPresence;
        this.withMetadata = withMetadata;
        this.withLock = withLock;
    }

    /**
     * Get current status of withLock
     *
     * @return the value of withLock
     */
    public boolean getWithLock() {
        return this.withLock;
    }

    /**
     * Get current status of withMessage
     *
     * @return the value of withMessage
     */
    public boolean getWithMessage() {
        return this.withMessage;
    }

    /**
     * Get current status of withMetadata
     *
     * @return the value of withMetadata
     */
    public boolean getWithMetadata() {
        return this.withMetadata;
    }

    /**
     * Get current status of withPresence
     *
     * @return the value of withPresence
     */
    public boolean getWithPresence() {
        return this.withPresence;
    }

    /**
     * Turn on or turn off withLock
     *
     * @param withLock Enable withLock events.
     */
    public void setWithLock(boolean withLock) {
        this.withLock = withLock;
    }

    /**
     * Turn on or turn off withMessage
     *
     * @param withMessage Enable withMessage events.
     */
    public void setWithMessage(boolean withMessage) {
        this.withMessage = withMessage;
    }

    /**
     * Turn on or turn off withMetadata
     *
     * @param withMetadata Enable withMetadata events.
     */
    public void setWithMetadata(boolean withMetadata) {
        this.withMetadata = withMetadata;
    }

    /**
     * Turn on or turn off withPresence
     *
     * @param withPresence Enable withPresence events.
     */
    public void setWithPresence(boolean withPresence) {
        this.withPresence = withPresence;
    }

    /**
     * Used for logging only; the field order here does not affect behaviour.
     */
    @Override
    public String  toString() {
        return "SubscribeOptions {" +
                "withMessage: " + withMessage +
                ", withPresence: " + withPresence +
                ", withMetadata: " + withMetadata +
                ", withLock: " + withLock +
                "}";
    }
}
