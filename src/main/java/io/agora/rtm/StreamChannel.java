package io.agora.rtm;

import java.util.ArrayList;

/**
 * A stream channel, from RtmClient.createStreamChannel. Each operation reports its outcome through
 * the supplied ResultCallback.
 */
public abstract class StreamChannel {
    /**
     * join the channel
     * @param options join options
     */
    abstract public void join(JoinChannelOptions options, ResultCallback<Void> resultCallback);
    /**
     * renew the token of the channel
     * @param token the new token
     */
    abstract public void renewToken(String token, ResultCallback<Void> resultCallback);
    /**
     * leave the channel
     */
    abstract public void leave(ResultCallback<Void> resultCallback);
    /**
     * get the channel name
     * @return the name, empty once released
     */
    abstract public String getChannelName();
    /**
     * join a topic as its publisher
     * @param topic topic name
     * @param options join topic options
     */
    abstract public void joinTopic(String topic, JoinTopicOptions options, ResultCallback<Void> resultCallback);
    /**
     * publish a string message on a topic
     * @param topic topic name
     * @param message the message
     * @param options message options
     */
    abstract public void publishTopicMessage(String topic, String message, TopicMessageOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * publish a binary message on a topic
     * @param topic topic name
     * @param message the message
     * @param options message options
     */
    abstract public void publishTopicMessage(String topic, byte[] message, TopicMessageOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * leave a topic
     * @param topic topic name
     */
    abstract public void leaveTopic(String topic, ResultCallback<Void> resultCallback);
    /**
     * subscribe to publishers of a topic
     * @param topic topic name
     * @param options the users to subscribe to
     */
    abstract public void subscribeTopic(String topic, TopicOptions options,
            ResultCallback<SubscribeTopicResult> resultCallback);
    /**
     * unsubscribe from publishers of a topic
     * @param topic topic name
     * @param options the users to unsubscribe from
     */
    abstract public void unsubscribeTopic(String topic, TopicOptions options, ResultCallback<Void> resultCallback);
    /**
     * get the publishers of a topic this user is subscribed to
     * @param topic topic name
     */
    abstract public void getSubscribedUserList(String topic, ResultCallback<ArrayList<String>> resultCallback);
    /**
     * release the channel; it can't be used afterwards
     */
    abstract public RtmConstants.RtmErrorCode release();
}
