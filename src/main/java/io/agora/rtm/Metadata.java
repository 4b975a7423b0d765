/*
 * Abstract contract for a metadata set with a major revision number and items that can be added,
 * listed and cleared; subclasses supply the storage.
 */
package io.agora.rtm;

public abstract class Metadata {
    public abstract void clearMetadata();
    public abstract long getMajorRevision();
    public abstract MetadataItem[] getMetadataItems();
    public abstract void setMajorRevision(long major);
    public abstract void setMetadataItem(MetadataItem item);
}
