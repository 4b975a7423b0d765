/*
 * Groups four lists describing a presence interval: users who joined, left or timed out, and the
 * user states reported. The array constructor copies each array into its own ArrayList, and the
 * getters then hand out those lists directly, so callers can modify the object's contents.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

public class IntervalInfo {
    private ArrayList<String> joinUserList;
    private ArrayList<String> leaveUserList;
    private ArrayList<String> timeoutUserList;
    private ArrayList<UserState> userStateList;

    /**
     * Starts with four empty lists, so getters return non-null lists for an object made here.
     */
    public IntervalInfo() {
        this.joinUserList = new ArrayList<>();
        this.leaveUserList = new ArrayList<>();
        this.timeoutUserList = new ArrayList<>();
        this.userStateList = new ArrayList<>();
    }

    /**
     * Each array is wrapped by Arrays.asList and copied into a new ArrayList, so the lists can
     * grow later; a null array throws NullPointerException.
     */
    public IntervalInfo(String[] joinUserList, String[] leaveUserList, String[] timeoutUserList, UserState[] userStateList) {
        this.joinUserList = new ArrayList<>(Arrays.asList(joinUserList));
        this.leaveUserList = new ArrayList<>(Arrays.asList(leaveUserList));
        this.timeoutUserList = new ArrayList<>(Arrays.asList(timeoutUserList));
        this.userStateList = new ArrayList<>(Arrays.asList(userStateList));
    }

    public ArrayList<String> getJoinUserList() {
        return joinUserList;
    }

    public ArrayList<String> getLeaveUserList() {
        return leaveUserList;
    }

    public ArrayList<String> getTimeoutUserList() {
        return timeoutUserList;
    }

    public ArrayList<UserState> getUserStateList() {
        return userStateList;
    }

    /**
     * Each list prints in ArrayList form, for example joinUserList: [a, b].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IntervalInfo {");
        builder.append("joinUserList: ").append(this.joinUserList).append(", ");
        builder.append("leaveUserList: ").append(this.leaveUserList).append(", ");
        builder.append("timeoutUserList: ").append(this.timeoutUserList).append(", ");
        builder.append("userStateList: ").append(this.userStateList).append("}");
        return builder.toString();
    }
}
