package com.aldato.dududiary.models;

import com.aldato.dududiary.network.ImageUrls;

import java.io.Serializable;
import java.util.ArrayList;

public class DDVideo extends DDRemoteFile implements Serializable {
    public String remoteUrl;
    public String thumbnailUrl;
    public ArrayList<DDPhotoTag> studentTags;
    public int duration;
    public int remoteId;

    /**
     * Returns thumbnailUrl passed through ImageUrls.getFullUrl. The field itself is not changed.
     */
    public String getThumbnailUrl() {
        return ImageUrls.getFullUrl(thumbnailUrl);
    }
}
