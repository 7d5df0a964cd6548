/*
 * Wraps a DDParents so its list of parent users can travel through an Android Parcel, acting as
 * both a Parcelable and an org.parceler ParcelWrapper. writeToParcel writes a count and then the
 * users. The Parcel constructor, reached through CREATOR, reads them back in the same order into a
 * new DDParents, and getParcel returns the wrapped object.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DDParents$$Parcelable implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDParents> {

  private com.aldato.dududiary.models.DDParents dDParents;

  public DDParents$$Parcelable(com.aldato.dududiary.models.DDParents dDParents) {
    this.dDParents = dDParents;
  }

  // A null list is written as -1, otherwise its size is followed by the elements.
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (dDParents.parents == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDParents.parents.size());
      for (com.aldato.dududiary.models.DDUser dDUser : dDParents.parents) {
        // Users get no per-element marker. Each one is written with writeSerializable, so DDUser
        // must implement Serializable.
        parcel.writeSerializable(dDUser);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.aldato.dududiary.models.DDParents getParcel() {
    return dDParents;
  }

  public static final CreatorImpl CREATOR = new CreatorImpl();

  private static final class CreatorImpl implements Parcelable.Creator<DDParents$$Parcelable> {
    @Override
    public DDParents$$Parcelable createFromParcel(Parcel parcel) {
      return new DDParents$$Parcelable(parcel);
    }

    @Override
    public DDParents$$Parcelable[] newArray(int size) {
      return new DDParents$$Parcelable[size];
    }
  }

  /**
   * Example: two users are written as 2 followed by two serialized users. Here parentCount is 2,
   * and the loop reads two objects and casts each to DDUser. A stored -1 gives a null list and 0
   * gives an empty one.
   */
  public DDParents$$Parcelable(Parcel parcel) {
    this.dDParents = new com.aldato.dududiary.models.DDParents();
    java.util.ArrayList<com.aldato.dududiary.models.DDUser> parents;
    int parentCount = parcel.readInt();
    if (parentCount < 0) {
      parents = null;
    } else {
      parents = new java.util.ArrayList<com.aldato.dududiary.models.DDUser>();
      for (int i = 0; i < parentCount; i++) {
        com.aldato.dududiary.models.DDUser dDUser;
        dDUser = (com.aldato.dududiary.models.DDUser) parcel.readSerializable();
        parents.add(dDUser);
      }
    }
    dDParents.parents = parents;
  }
}
