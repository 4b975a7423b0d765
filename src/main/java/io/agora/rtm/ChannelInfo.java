package io.agora.rtm;

/**
 * A channel a user is in: its name and type.
 */
public class ChannelInfo {
    private String channelName;
    private RtmConstants.RtmChannelType channelType;

    /**
     * The int code is mapped to the enum through getEnum.
     */
    public ChannelInfo(String channelName, int channelType) {
        this.channelName = channelName;
        // The type is stored as the enum, so getChannelType never returns the raw int code.
        this.channelType = RtmConstants.RtmChannelType.getEnum(channelType);
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    @Override
    public String toString() {
        return "ChannelInfo {" +
                "channelName: " + channelName +
                ", channelType: " + channelType +
                "}";
    }
}
