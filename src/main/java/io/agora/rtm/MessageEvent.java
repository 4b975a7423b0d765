/*
 * Carries one received message along with its origin: channel name and type, topic, publisher and
 * a custom type string. The int channel type is mapped to an enum at construction, and no setters
 * exist, so values are read-only afterwards.
 */
package io.agora.rtm;

public class MessageEvent {
    private String channelName;
    private String topicName;
    private String publisher;
    private String customType;
    private RtmConstants.RtmChannelType channelType;
    private RtmMessage message;

    /**
     * Blank strings, NONE channel type and a freshly built RtmMessage, so getMessage is non-null
     * for this form.
     */
    public MessageEvent() {
        this.channelName = "";
        this.topicName = "";
        this.publisher = "";
        this.customType = "";
        this.channelType = RtmConstants.RtmChannelType.NONE;
        this.message = new RtmMessage();
    }

    /**
     * Parameter order differs from field order: channel type, name, topic, message, publisher,
     * custom type. Several are Strings, so swapped arguments still compile but land in other
     * fields.
     */
    public MessageEvent(int channelType, String channelName, String topicName, RtmMessage message, String publisher, String customType) {
        this.channelType = RtmConstants.RtmChannelType.getEnum(channelType);
        this.channelName = channelName;
        this.topicName = topicName;
        this.message = message;
        this.publisher = publisher;
        this.customType = customType;
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public String getCustomType() {
        return customType;
    }

    public RtmMessage getMessage() {
        return message;
    }

    public String getPublisherId() {
        return publisher;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * The message is rendered through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MessageEvent {");
        builder.append("channelType: ").append(this.channelType).append(", ");
        builder.append("channelName: ").append(this.channelName).append(", ");
        builder.append("topicName: ").append(this.topicName).append(", ");
        builder.append("message: ").append(this.message).append(", ");
        builder.append("publisher: ").append(this.publisher).append(", ");
        builder.append("customType: ").append(this.customType).append("}");
        return builder.toString();
    }
}
