/*
 * Holds one album's entry for a browser: its album id, whether it is a photo or favorite item, and
 * a replaceable list of media items.
 */
package com.quaneto.googleapi.browser.bean;

import com.quaneto.googleapi.photo.bean.MediaItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class BrowserItem {
    private final String albumId;
    private List<MediaItem> data;
    private final Type type;

    public BrowserItem() {
        // Mask 7 sets all three bits, giving an empty album id, type PHOTO and a new empty list.
        this(null, null, null, 7, null);
    }

    public BrowserItem(String albumId, Type type, List<MediaItem> data) {
        this.albumId = albumId;
        this.type = type;
        this.data = data;
    }

    // Bits of the mask mark which arguments take their default value.
    public BrowserItem(String albumId, Type type, List data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : albumId, (mask & 2) != 0 ? Type.PHOTO : type, (mask & 4) != 0 ? new ArrayList() : data);
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final List<MediaItem> getData() {
        return this.data;
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Replaces only the list reference; album id and type stay fixed after construction.
     */
    public final void setData(List<MediaItem> list) {
        this.data = list;
    }
}
