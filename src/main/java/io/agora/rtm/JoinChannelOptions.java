/*
 * Mutable options for joining a channel: a token string plus three flags choosing whether
 * presence, metadata and lock features are requested. Values come from either constructor and can
 * be changed afterwards through the setters.
 */
package io.agora.rtm;

public class JoinChannelOptions {
    private String token;
    private boolean withPresence;
    private boolean withMetadata;
    private boolean withLock;

    /**
     * Only presence starts enabled; metadata and lock are off and the token is blank.
     */
    public JoinChannelOptions() {
        this.token = "";
        this.withPresence = true;
        this.withMetadata = false;
        this.withLock = false;
    }

    /**
     * Stores the arguments unchanged; the token is not checked for null or emptiness here.
     */
    public JoinChannelOptions(String token, boolean withPresence, boolean withMetadata, boolean withLock) {
        this.token = token;
        this.withPresence = withPresence;
        this.withMetadata = withMetadata;
        this.withLock = withLock;
    }

    public String getToken() {
        return token;
    }

    public boolean getWithLock() {
        return withLock;
    }

    public boolean getWithMetadata() {
        return withMetadata;
    }

    public boolean getWithPresence() {
        return withPresence;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWithLock(boolean withLock) {
        this.withLock = withLock;
    }

    public void setWithMetadata(boolean withMetadata) {
        this.withMetadata = withMetadata;
    }

    public void setWithPresence(boolean withPresence) {
        this.withPresence = withPresence;
    }

    /**
     * The token value is printed as is, alongside the three flags.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("JoinChannelOptions {");
        builder.append("token: ").append(this.token).append(", ");
        builder.append("withPresence: ").append(this.withPresence).append(", ");
        builder.append("withMetadata: ").append(this.withMetadata).append(", ");
        builder.append("withLock: ").append(this.withLock).append("}");
        return builder.toString();
    }
}
