package io.agora.rtm;

/**
 * Options of publish: the channel type (MESSAGE by default, or USER to reach one user) and the
 * custom type the receivers see with the message.
 */
public class PublishOptions {
    private RtmConstants.RtmChannelType channelType;
    private String customType;

    public PublishOptions() {
        this.channelType = RtmConstants.RtmChannelType.MESSAGE;
        // The custom type is empty by default.
        this.customType = "";
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public String getCustomType() {
        return customType;
    }

    /**
     * With USER, the channelName passed to publish is read as a user id.
     */
    public void setChannelType(RtmConstants.RtmChannelType channelType) {
        this.channelType = channelType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    @Override
    public String toString() {
        return "PublishOptions {" +
                "channelType: " + channelType +
                ", customType: " + customType +
                "}";
    }
}
