/*
 * Holds a mutable list of user names; the array constructor and setUsers both copy the array into
 * a fresh ArrayList.
 */
package io.agora.rtm.internal;

import java.util.ArrayList;
import java.util.Arrays;

public class UserList {
    public ArrayList<String> users;

    public UserList() {
        users = new ArrayList<String>();
    }

    public UserList(String[] users) {
        this.users = new ArrayList<String>(Arrays.asList(users));
    }

    public void setUsers(String[] users) {
        this.users = new ArrayList<String>(Arrays.asList(users));
    }
}
