package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Class TopicEvent.
 */
public class TopicEvent {
    /**
     * Fields start as empty string, NONE and an empty list, so a default-built event never returns
     * null from its getters.
     */
    private String channelName = "";
    private RtmConstants.RtmTopicEventType type = RtmConstants.RtmTopicEventType.NONE;
    private String publisher = "";
    private ArrayList<TopicInfo> topicInfos = new ArrayList<>();

    /**
     * Instantiates a new TopicEvent.
     */
    public TopicEvent() {
    }

    /**
     * Instantiates a new TopicEvent.
     * @param channelName  Channel Name
     * @param type type of Topic Event
     * @param publisher UID of Publisher
     * @param topicInfos Topic Info
     */
    public TopicEvent(String channelName, int type, String publisher, TopicInfo[] topicInfos) {
        // The raw integer is mapped through getEnum, so the stored type is always the enum form,
        // never the int.
        this.type = RtmConstants.RtmTopicEventType.getEnum(type);
        this.channelName = channelName;
        this.publisher = publisher;
        // Copies into a fresh ArrayList so the list can be added to; a null array throws
        // NullPointerException here.
        this.topicInfos = new ArrayList<>(Arrays.asList(topicInfos));
    }

    /**
     * Provides information about the channel name.
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Provides information about the user ID of the user who published the message.
     */
    public String getPublisher() {
        return publisher;
    }

    /**
     * Provides information about the topic info array.
     */
    public ArrayList<TopicInfo> getTopicInfos() {
        return topicInfos;
    }

    /**
     * Provides information about the type of TopicEvent.
     */
    public RtmConstants.RtmTopicEventType getType() {
        return type;
    }

    @Override
    public String  toString() {
        return "TopicEvent {" +
                "channelName: " + channelName +
                ", type: " + type +
                ", publisher: " + publisher +
                ", topicInfos: " + topicInfos +
                "}";
    }
}
