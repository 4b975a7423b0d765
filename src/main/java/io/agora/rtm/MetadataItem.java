/*
 * One key-value entry of metadata with its author, revision and update timestamp. Every field has
 * a setter, so an item can be built empty and filled in, or built through one of four constructors
 * that each set a different subset of fields.
 */
package io.agora.rtm;

public class MetadataItem {
    private String key;
    private String value;
    private String authorUserId;
    private long revision;
    private long updateTs;

    /**
     * Revision starts at -1 here, unlike the two-argument constructor, which leaves it at the
     * field default 0.
     */
    public MetadataItem() {
        this.key = "";
        this.value = "";
        this.authorUserId = "";
        this.revision = -1;
        this.updateTs = 0;
    }

    /**
     * Sets key, value and a blank author; revision and updateTs keep Java's default 0, so an item
     * made here reports revision 0, not -1.
     */
    public MetadataItem(String key, String value) {
        this.authorUserId = "";
        this.key = key;
        this.value = value;
    }

    /**
     * Same as the two-argument form plus an explicit revision; updateTs stays 0.
     */
    public MetadataItem(String key, String value, long revision) {
        this.authorUserId = "";
        this.key = key;
        this.value = value;
        this.revision = revision;
    }

    /**
     * Sets all five fields from the arguments with no checks.
     */
    public MetadataItem(String key, String value, String authorUserId, long revision, long updateTs) {
        this.key = key;
        this.value = value;
        this.authorUserId = authorUserId;
        this.revision = revision;
        this.updateTs = updateTs;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public String getKey() {
        return key;
    }

    public long getRevision() {
        return revision;
    }

    public long getUpdateTs() {
        return updateTs;
    }

    public String getValue() {
        return value;
    }

    public void setAuthorUserId(String authorUserId) {
        this.authorUserId = authorUserId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MetadataItem {");
        builder.append("key: ").append(this.key).append(", ");
        builder.append("value: ").append(this.value).append(", ");
        builder.append("authorUserId: ").append(this.authorUserId).append(", ");
        builder.append("revision: ").append(this.revision).append(", ");
        builder.append("updateTs: ").append(this.updateTs).append("}");
        return builder.toString();
    }
}
