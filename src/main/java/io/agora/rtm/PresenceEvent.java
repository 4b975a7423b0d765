/*
 * Describes a presence change in a channel: event and channel types, channel name, publisher, the
 * state items involved, and two nested records, an IntervalInfo of join, leave and timeout lists
 * and a SnapshotInfo. Int codes become RtmConstants enums at construction. The state items array
 * is copied into a list, while the nested objects are kept by reference, and the getters return
 * the stored objects directly.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Arrays;

public class PresenceEvent {
    private String channelName;
    private String publisher;
    private RtmConstants.RtmPresenceEventType eventType;
    private RtmConstants.RtmChannelType channelType;
    private ArrayList<StateItem> stateItems;
    private IntervalInfo interval;
    private SnapshotInfo snapshot;

    /**
     * The nested interval and snapshot are fresh empty objects, so getInterval and getSnapshot
     * return non-null values for this form.
     */
    public PresenceEvent() {
        this.channelName = "";
        this.publisher = "";
        this.eventType = RtmConstants.RtmPresenceEventType.NONE;
        this.channelType = RtmConstants.RtmChannelType.NONE;
        this.stateItems = new ArrayList<>();
        this.interval = new IntervalInfo();
        this.snapshot = new SnapshotInfo();
    }

    /**
     * A null stateItems array throws NullPointerException from Arrays.asList; a null interval or
     * snapshot is stored as is and later returned by its getter.
     */
    public PresenceEvent(int eventType, int channelType, String channelName, String publisher, StateItem[] stateItems, IntervalInfo interval, SnapshotInfo snapshot) {
        this.eventType = RtmConstants.RtmPresenceEventType.getEnum(eventType);
        this.channelType = RtmConstants.RtmChannelType.getEnum(channelType);
        this.channelName = channelName;
        this.publisher = publisher;
        this.stateItems = new ArrayList<>(Arrays.asList(stateItems));
        this.interval = interval;
        this.snapshot = snapshot;
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public RtmConstants.RtmPresenceEventType getEventType() {
        return eventType;
    }

    public IntervalInfo getInterval() {
        return interval;
    }

    public String getPublisherId() {
        return publisher;
    }

    public SnapshotInfo getSnapshot() {
        return snapshot;
    }

    public ArrayList<StateItem> getStateItems() {
        return stateItems;
    }

    /**
     * Nested lists and objects print through their own toString, so the interval shows its four
     * lists inline.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PresenceEvent {");
        builder.append("eventType: ").append(this.eventType).append(", ");
        builder.append("channelType: ").append(this.channelType).append(", ");
        builder.append("channelName: ").append(this.channelName).append(", ");
        builder.append("publisher: ").append(this.publisher).append(", ");
        builder.append("stateItems: ").append(this.stateItems).append(", ");
        builder.append("interval: ").append(this.interval).append(", ");
        builder.append("snapshot: ").append(this.snapshot).append("}");
        return builder.toString();
    }
}
