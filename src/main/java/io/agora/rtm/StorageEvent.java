/*
 * Carries one storage change: channel type, storage type, event type, target and Metadata. The
 * public constructor takes raw int codes and decodes them through the RtmConstants getEnum
 * methods, so unknown codes become NONE. The package-private constructor sets all three types to
 * NONE, keeps the empty target and leaves data null.
 */
package io.agora.rtm;

public class StorageEvent {
    private RtmConstants.RtmChannelType channelType;
    private RtmConstants.RtmStorageType storageType;
    private RtmConstants.RtmStorageEventType eventType;
    private String target = "";
    private Metadata data;
    StorageEvent(){
        channelType = RtmConstants.RtmChannelType.NONE;
        storageType = RtmConstants.RtmStorageType.NONE;
        eventType = RtmConstants.RtmStorageEventType.NONE;
        data = null;
    }
    public StorageEvent(int channelType, int storageType, int eventType, String target, Metadata data){
        this.channelType = RtmConstants.RtmChannelType.getEnum(channelType);
        this.storageType = RtmConstants.RtmStorageType.getEnum(storageType);
        this.eventType = RtmConstants.RtmStorageEventType.getEnum(eventType);
        // The target is stored as given, so a null argument replaces the empty-string default.
        this.target = target;
        this.data = data;
    }
    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }
    public Metadata getData() {
        return data;
    }
    public RtmConstants.RtmStorageEventType getEventType() {
        return eventType;
    }
    public RtmConstants.RtmStorageType getStorageType() {
        return storageType;
    }
    public String getTarget() {
        return target;
    }

    /**
     * The data field is left out of this text.
     */
    public String toString() {
        return "StorageEvent {" + 
                "channelType: " + this.channelType + 
                ", storageType: " + this.storageType + 
                ", eventType: " + this.eventType + 
                ", target: " + this.target + 
                "}";
    }
}
