/*
 * Key-value pair of presence state: both strings are fixed by the constructor, there are no
 * setters, and a null key or value prints as null in toString.
 */
package io.agora.rtm;

/**
 * One key-value entry of a user's presence state.
 */
public class StateItem {
    private String key;
    private String value;

    public StateItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "StateItem {" +
                "key: " + key +
                ", value: " + value +
                "}";
    }
}
