package io.agora.rtm;

/**
 * Options of publishTopicMessage: the custom type the receivers see with the message.
 */
public class TopicMessageOptions {
    private String customType;

    public TopicMessageOptions() {
        // Empty by default, so receivers see an empty custom type unless one is set.
        this.customType = "";
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    @Override
    public String toString() {
        return "TopicMessageOptions {" +
                "customType: " + customType +
                "}";
    }
}
