// Stand-in (stubs/): Robolectric shadow of MetadataImpl's native methods, over the metadata that the
// in-memory RtmService keeps in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.MetadataItem;
import io.agora.rtm.internal.RtmService.Meta;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MetadataImpl.class)
public class ShadowMetadataImpl {
    private static final RtmService service = RtmService.INSTANCE;

    @Implementation
    protected void nativeSetMetadataItem(long mNativeMetadata, MetadataItem metadataItem) {
        service.locked(() -> service.metadata.get(mNativeMetadata).items.put(metadataItem.getKey(),
                Meta.copy(metadataItem)));
    }

    @Implementation
    protected MetadataItem[] nativeGetMetadataItems(long mNativeMetadata) {
        return service.locked(() -> service.metadata.get(mNativeMetadata).copyItems());
    }

    @Implementation
    protected long nativeGetMajorRevision(long mNativeMetadata) {
        return service.locked(() -> service.metadata.get(mNativeMetadata).majorRevision);
    }

    @Implementation
    protected void nativeSetMajorRevision(long mNativeMetadata, long revision) {
        service.locked(() -> service.metadata.get(mNativeMetadata).majorRevision = revision);
    }

    @Implementation
    protected void nativeClearMetadata(long mNativeMetadata) {
        service.locked(() -> {
            service.metadata.get(mNativeMetadata).items.clear();
            return null;
        });
    }
}
