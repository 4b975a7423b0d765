package io.agora.rtm;

import java.util.ArrayList;

/**
 * The Class WhoNowResult.
 */

public class WhoNowResult {


    private String nextPage;
    /**
     * Stored as int, while the native callbacks report occupancy as long, so a narrowing step sits
     * between them.
     */
    private int totalOccupancy;
    private ArrayList<UserState> userStateList;

    /**
     * Instantiates a new WhoNowResult.
     */
    public WhoNowResult() {
        // Defaults give an empty token, zero occupancy and an empty list rather than nulls.
        this.nextPage = "";
        this.totalOccupancy = 0;
        this.userStateList = new ArrayList<UserState>();
    }
    /**
     * Instantiates a new WhoNowResult.
     * @param nextPage The next page token.
     * @param userStates User states of the queried channel
     * @param totalOccupancy total occupancy of the queried channel
     */

    public WhoNowResult(String nextPage, ArrayList<UserState> userStates, int totalOccupancy) {
        // The list is kept as passed, not copied, and may be null if the caller passes null.
        this.nextPage = nextPage;
        this.totalOccupancy = totalOccupancy;
        this.userStateList = userStates;
    }


    /**
     * Get the next page token.
     */
    public String getNextPage(){return nextPage;}

    /**
     * Get the total occupancy of the queried channel.
     */
    public int getTotalOccupancy(){return totalOccupancy;}

    /**
     * Get the list of the user states.
     */
    public ArrayList<UserState> getUserStateList(){return userStateList;}

    @Override
    public String  toString() {
        return "WhoNowResult { totalOccupancy: "+ totalOccupancy + ", nextPage: "+ nextPage + ", userStateList" + userStateList +"}" ;
    }
}
