/*
 * Wraps a native metadata handle as a Metadata and forwards each operation to a native method
 * while holding the object's monitor. A handle of zero turns every overridden operation into a
 * no-op, returning null or 0 where a value is expected.
 */
package io.agora.rtm.internal;

import io.agora.rtm.Metadata;
import io.agora.rtm.MetadataItem;

class MetadataImpl extends Metadata {
    private static final String TAG = MetadataImpl.class.getSimpleName();
    private long mNativeMetadata;

    public MetadataImpl(long nativeMetadata) {
        mNativeMetadata = nativeMetadata;
    }

    @Override
    public synchronized void setMetadataItem(MetadataItem metadataItem) {
        if (mNativeMetadata == 0) {
            return;
        }

        // The zero-handle check comes first, so on a zero handle even a null item returns quietly
        // instead of throwing. Otherwise a missing item, key or value is rejected before it
        // reaches native code.
        if (metadataItem == null || metadataItem.getKey() == null || metadataItem.getValue() == null) {
            throw new IllegalArgumentException("invalid metadata item");
        }

        nativeSetMetadataItem(mNativeMetadata, metadataItem);
    }

    @Override
    public synchronized MetadataItem[] getMetadataItems() {
        if (mNativeMetadata == 0) {
            // Returns null, not an empty array, when there is no handle.
            return null;
        }

        return nativeGetMetadataItems(mNativeMetadata);
    }

    @Override
    public synchronized long getMajorRevision() {
        if (mNativeMetadata == 0) {
            return 0;
        }

        return nativeGetMajorRevision(mNativeMetadata);
    }

    @Override
    public synchronized void setMajorRevision(long revision) {
        if (mNativeMetadata == 0) {
            return;
        }

        nativeSetMajorRevision(mNativeMetadata, revision);
    }

    @Override
    public synchronized void clearMetadata() {
        if (mNativeMetadata == 0) {
            return;
        }

        nativeClearMetadata(mNativeMetadata);
    }

    /**
     * Exposes the raw handle, which may be zero, without synchronization.
     */
    public long getNativeMetadata() {
        return mNativeMetadata;
    }

    //native methods
    private native void nativeSetMetadataItem(long nativeMetadata, MetadataItem metadataItem);
    private native MetadataItem[] nativeGetMetadataItems(long nativeMetadata);
    private native long nativeGetMajorRevision(long nativeMetadata);
    private native void nativeSetMajorRevision(long nativeMetadata, long revision);
    private native void nativeClearMetadata(long nativeMetadata);
}
