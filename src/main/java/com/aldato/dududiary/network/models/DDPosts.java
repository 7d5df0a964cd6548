package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDPost;

import java.util.List;

import org.parceler.Parcel;

/**
 * After a parcel round trip, posts is always an ArrayList, whatever List type was written.
 */
@Parcel
public class DDPosts {

  public List<DDPost> posts;
}
