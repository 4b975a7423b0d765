package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Class TopicInfo.
 */
public class TopicInfo {
    private String topicName;
    private ArrayList<PublisherInfo> publishers;

    /**
     * Instantiates a new TopicInfo.
     * @param topicName name of the topic
     */
    public TopicInfo(String topicName) {
        // Starts with an empty, non-null publisher list.
        this.topicName = topicName;
        this.publishers = new ArrayList<>();
    }

    /**
     * Instantiates a new TopicInfo.
     * @param topicName name of the topic
     * @param publishers publishers of the topic
     */
    TopicInfo(String topicName, PublisherInfo[] publishers) {
        this.topicName = topicName;
        // Copied into a growable list; a null array throws NullPointerException.
        this.publishers = new ArrayList<>(Arrays.asList(publishers));
    }

    /**
     * Gets the list of publishers of the topic.
     */
    public ArrayList<PublisherInfo> getPublishers() {
        return publishers;
    }

    /**
     * Gets the name of the topic.
     */
    public String getTopicName() {
        return topicName;
    }

    @Override
    public String  toString() {
        return "TopicInfo {" +
                "topicName: " + topicName +
                ", publishers: " + publishers +
                "}";
    }
}
