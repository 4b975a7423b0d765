/*
 * Holds one page of an online-user query: the per-user states, the total occupancy count and a
 * cursor string for the next page, all set at construction and read through getters.
 */
package io.agora.rtm;

import java.util.ArrayList;

public class GetOnlineUsersResult {
    private String nextPage;
    private int totalOccupancy;
    private ArrayList<UserState> userStateList;

    /**
     * Empty result with a blank cursor, zero occupancy and an empty, growable list.
     */
    public GetOnlineUsersResult() {
        this.nextPage = "";
        this.totalOccupancy = 0;
        this.userStateList = new ArrayList<>();
    }

    /**
     * Keeps the passed list reference itself, so later changes by the caller show through
     * getUserStateList.
     */
    public GetOnlineUsersResult(String nextPage, ArrayList<UserState> userStateList, int totalOccupancy) {
        this.nextPage = nextPage;
        this.totalOccupancy = totalOccupancy;
        this.userStateList = userStateList;
    }

    public String getNextPage() {
        return nextPage;
    }

    public int getTotalOccupancy() {
        return totalOccupancy;
    }

    public ArrayList<UserState> getUserStateList() {
        return userStateList;
    }

    /**
     * Only occupancy and cursor are printed; the user states are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetOnlineUsersResult { ");
        builder.append("totalOccupancy: ").append(totalOccupancy).append(", ");
        builder.append("nextPage: ").append(nextPage).append("}");
        return builder.toString();
    }
}
