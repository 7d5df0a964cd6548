/*
 * Holds one answer's text, its sequence number, locally chosen images and uploaded photo records.
 * Java serialization skips the transient image list.
 */
package com.aldato.dududiary.models;

import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.network.models.DDRequestPhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class DDSubmitAnswer implements Serializable {

    public String answer;
    public transient ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>(); // 序列化成json时，忽略这个字段
    public ArrayList<DDRequestPhoto> photos = new ArrayList<DDRequestPhoto>();
    public int sequence;

}
