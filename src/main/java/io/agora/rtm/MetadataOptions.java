/*
 * Mutable options passed with a metadata write; both flags start false, so a caller opts into
 * recording the timestamp or the writer's id through the setters before the call.
 */
package io.agora.rtm;

/**
 * Options of a metadata write: whether written items record the time and the writer's id.
 */
public class MetadataOptions {
    private boolean recordTs;
    private boolean recordUserId;

    public MetadataOptions() {
        this.recordTs = false;
        this.recordUserId = false;
    }

    /**
     * Boolean getters here use the get prefix, not is.
     */
    public boolean getRecordTs() {
        return recordTs;
    }

    public boolean getRecordUserId() {
        return recordUserId;
    }

    public void setRecordTs(boolean recordTs) {
        this.recordTs = recordTs;
    }

    public void setRecordUserId(boolean recordUserId) {
        this.recordUserId = recordUserId;
    }

    @Override
    public String toString() {
        return "MetadataOptions {" +
                "recordTs: " + recordTs +
                ", recordUserId: " + recordUserId +
                "}";
    }
}
