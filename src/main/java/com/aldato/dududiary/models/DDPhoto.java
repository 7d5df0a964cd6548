/*
 * Photo model holding stored image URLs, pixel dimensions and tags; the large, medium and thumb
 * getters pass the raw stored value through ImageUrls.getFullUrl, while other URL fields are read
 * directly.
 */
package com.aldato.dududiary.models;

import com.aldato.dududiary.network.ImageUrls;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class DDPhoto extends DDRemoteFile implements Serializable {
    public String scaleThumbUrl;
    public String mediumUrl;

    /**
     * May be null; the parcel wrapper keeps null and empty as distinct values.
     */
    public ArrayList<DDPhotoTag> photoTags;
    public String thumbUrl;
    public int remoteId;
    public String largeUrl;
    public String originalUrl;
    public int width;
    public int height;

    public String getLargeUrl() {
        return ImageUrls.getFullUrl(largeUrl);
    }

    public String getMediumUrl() {
        return ImageUrls.getFullUrl(mediumUrl);
    }

    public String getThumbUrl() {
        return ImageUrls.getFullUrl(thumbUrl);
    }
}
