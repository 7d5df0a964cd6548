package com.aldato.dududiary.models;

import com.aldato.dududiary.network.ImageUrls;

import java.io.Serializable;

/**
 * DuduAvatar
 */
public class DDDuduAvatar implements Serializable {
    
    public int remoteId;

    public String name;

    public String description;

    public String avatarUrlAnim;

    public String avatarUrlMedium;

    public String avatarUrlSmall;

    /**
     * Both getters return the stored URL passed through ImageUrls.getFullUrl, not the raw field
     * value.
     */
    public String getMediumUrl() {
        return ImageUrls.getFullUrl(avatarUrlMedium);
    }

    public String getSmallUrl() {
        return ImageUrls.getFullUrl(avatarUrlSmall);
    }

}
