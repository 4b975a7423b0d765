/*
 * Reports a lock change in a channel: which channel, what kind of channel and event, and the
 * details of the affected locks. The public constructor takes raw int codes and turns them into
 * RtmConstants enums once, so the getters return enums with no further lookup.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

public class LockEvent {
    private String channelName;
    private RtmConstants.RtmChannelType channelType;
    private RtmConstants.RtmLockEventType eventType;
    private ArrayList<LockDetail> lockDetailList;

    /**
     * Empty event with NONE for both enums and no lock details.
     */
    public LockEvent() {
        this.channelName = "";
        this.channelType = RtmConstants.RtmChannelType.NONE;
        this.eventType = RtmConstants.RtmLockEventType.NONE;
        this.lockDetailList = new ArrayList<>();
    }

    /**
     * Both codes are converted with getEnum before any field is read back; the lock array is
     * copied into a new ArrayList, and a null array throws NullPointerException.
     */
    public LockEvent(String channelName, int channelType, int eventType, LockDetail[] lockDetailList) {
        this.channelType = RtmConstants.RtmChannelType.getEnum(channelType);
        this.eventType = RtmConstants.RtmLockEventType.getEnum(eventType);
        this.channelName = channelName;
        this.lockDetailList = new ArrayList<>(Arrays.asList(lockDetailList));
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public RtmConstants.RtmLockEventType getEventType() {
        return eventType;
    }

    public ArrayList<LockDetail> getLockDetailList() {
        return lockDetailList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LockEvent {");
        builder.append("channelName: ").append(this.channelName).append(", ");
        builder.append("channelType: ").append(this.channelType).append(", ");
        builder.append("eventType: ").append(this.eventType).append(", ");
        builder.append("lockDetailList: ").append(this.lockDetailList).append("}");
        return builder.toString();
    }
}
