package io.agora.rtm;

import java.util.ArrayList;

/**
 * The Class SubscribeTopicResult.
 */
public class SubscribeTopicResult {
    private ArrayList<String> succeedUsers;
    private ArrayList<String> failedUsers;

    /**
     * Instantiates a new SubscribeTopicResult.
     */
    public SubscribeTopicResult() {
    }

    /**
     * Instantiates a new SubscribeTopicResult.
     * @param succeedUsers users whose subscription requests succeeded
     * @param failedUsers users whose subscription requests failed
     */
    public SubscribeTopicResult(ArrayList<String> succeedUsers, ArrayList<String> failedUsers) {
        // The lists are stored as passed, so later changes by the caller show through the getters.
        this.succeedUsers = succeedUsers;
        this.failedUsers = failedUsers;
    }

    /**
     * Provides information about the users whose subscription requests failed.
     */
    public ArrayList<String> getFailedUsers() {
        // Null when built with the no-argument constructor; callers must check before iterating.
        return failedUsers;
    }

    /**
     * Provides information about the users whose subscription requests succeeded.
     */
    public ArrayList<String> getSucceedUsers() {
        return succeedUsers;
    }
}
