package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Class UserState.
 */
public class UserState {
    private String userId = "";
    private ArrayList<StateItem> states;

    /**
     * Instantiates a new UserState.
     */
    UserState() {
    }

    /**
     * Instantiates a new UserState.
     * @param userId User ID of the queried user
     * @param stateItems Array of StateItem
     */
    public UserState(String userId, StateItem[] stateItems) {
        this.userId = userId;
        // A null stateItems array throws NullPointerException here.
        this.states = new ArrayList<>(Arrays.asList(stateItems));
    }

    /**
     * Provides information about the StateItem that the user has set.
     */
    public ArrayList<StateItem> getStates() {
        return this.states;
    }

    /**
     * Get the user ID of the queried user.
     */
    public String getUserId() {
        return this.userId;
    }

    @Override
    public String  toString() {
        return "UserState {" +
                "userId: " + userId +
                ", states: " + states +
                "}";
    }
}
