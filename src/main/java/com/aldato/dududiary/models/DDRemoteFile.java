package com.aldato.dududiary.models;

import java.util.ArrayList;

/**
 * Basic Remote File Class.
 */
public class DDRemoteFile {
    /**
     * Has no initializer, so it stays null until assigned. The class is not Serializable.
     */
    public ArrayList<DDPhotoTag> relatedTags;
}
