/*
 * Wraps the UserState entries of a snapshot; the no-argument constructor leaves the list null.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

public class SnapshotInfo {
    private ArrayList<UserState> userStateList = null;

    public SnapshotInfo(){
    }

    public SnapshotInfo(UserState[] userStateList){
        // The new ArrayList copies the Arrays.asList view, so the list and the caller's array
        // change independently.
        this.userStateList = new ArrayList<UserState>(Arrays.asList(userStateList));
    }

    public ArrayList<UserState> getUserStateList() {
        return this.userStateList;
    }

    public String toString() {
        return "SnapshotInfo {" + 
                "userStateList: " + this.userStateList + 
                "}";
    }
}
