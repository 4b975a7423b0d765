package io.agora.rtm;

import java.util.ArrayList;

/**
 * Options of subscribeTopic and unsubscribeTopic: the publishers meant; none means all of them.
 */
public class TopicOptions {
    private ArrayList<String> users;

    public TopicOptions() {
        this.users = new ArrayList<>();
    }

    public ArrayList<String> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes show here.
     */
    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "TopicOptions {" +
                "users: " + users +
                "}";
    }
}
