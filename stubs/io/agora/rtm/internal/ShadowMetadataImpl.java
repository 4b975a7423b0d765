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
    protected void nativeSetMetadataItem(long nativeMetadata, MetadataItem metadataItem) {
        service.locked(() -> service.metadata.get(nativeMetadata).items.put(metadataItem.getKey(),
                Meta.copy(metadataItem)));
    }

    @Implementation
    protected MetadataItem[] nativeGetMetadataItems(long nativeMetadata) {
        return service.locked(() -> service.metadata.get(nativeMetadata).copyItems());
    }

    @Implementation
    protected long nativeGetMajorRevision(long nativeMetadata) {
        return service.locked(() -> service.metadata.get(nativeMetadata).majorRevision);
    }

    @Implementation
    protected void nativeSetMajorRevision(long nativeMetadata, long revision) {
        service.locked(() -> service.metadata.get(nativeMetadata).majorRevision = revision);
    }

    @Implementation
    protected void nativeClearMetadata(long nativeMetadata) {
        service.locked(() -> {
            service.metadata.get(nativeMetadata).items.clear();
            return null;
        });
    }
}
