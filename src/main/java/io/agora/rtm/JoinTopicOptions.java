package io.agora.rtm;

/**
 * Options of joinTopic: the meta the other members see with this publisher.
 */
public class JoinTopicOptions {
    private String meta;

    public JoinTopicOptions() {
        // Empty by default, so a publisher joins with no meta unless one is set.
        this.meta = "";
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return "JoinTopicOptions {" +
                "meta: " + meta +
                "}";
    }
}
