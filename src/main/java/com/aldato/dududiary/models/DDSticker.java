/*
 * A serializable sticker record with a name, category, remote id and icon path.
 */
package com.aldato.dududiary.models;

import com.aldato.dududiary.network.ImageUrls;

import java.io.Serializable;

public class DDSticker implements Serializable {
    public String name;

    public String cateType;

    public int remoteId;

    public String iconUrl;

    /**
     * Resolves iconUrl through ImageUrls.getFullUrl on every call instead of storing the result.
     */
    public String getStickerIconUrl() {
        return ImageUrls.getFullUrl(iconUrl);
    }
}
