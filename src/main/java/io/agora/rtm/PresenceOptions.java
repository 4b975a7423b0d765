package io.agora.rtm;

/**
 * Options of whoNow; by default the users come without their states.
 */
public class PresenceOptions {
    /**
     * GetOnlineUsersOptions extends this class, so this default also applies to getOnlineUsers.
     */
    private boolean includeState;

    public PresenceOptions() {
        this.includeState = false;
    }

    public boolean getIncludeState() {
        return includeState;
    }

    public void setIncludeState(boolean includeState) {
        this.includeState = includeState;
    }

    @Override
    public String toString() {
        return "PresenceOptions {" +
                "includeState: " + includeState +
                "}";
    }
}
