/*
 * Wraps a DDRequestPointCategory so it can travel through an Android Parcel. writeToParcel writes
 * subject, main_category_id and points in that order. The Parcel constructor, reached through
 * CREATOR, reads them back the same way into a new object, and getParcel returns it.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestPointCategory$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestPointCategory> {

  private DDRequestPointCategory dDRequestPointCategory;

  public DDRequestPointCategory$$Parcelable(DDRequestPointCategory category) {
    this.dDRequestPointCategory = category;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    parcel.writeString(dDRequestPointCategory.subject);
    parcel.writeInt(dDRequestPointCategory.main_category_id);
    parcel.writeInt(dDRequestPointCategory.points);
  }

  @SuppressWarnings("unchecked")
  public DDRequestPointCategory$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestPointCategory category;
    // The new object starts with the field default of 1 for points, but the value read next always
    // replaces it. So the parcel keeps whatever points the sender had, including 0.
    category = new com.aldato.dududiary.network.models.DDRequestPointCategory();
    category.subject = parcel.readString();
    category.main_category_id = parcel.readInt();
    category.points = parcel.readInt();
    dDRequestPointCategory = category;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestPointCategory getParcel() {
    return dDRequestPointCategory;
  }

  public static final android.os.Parcelable.Creator<DDRequestPointCategory$$Parcelable> CREATOR = new Creator<DDRequestPointCategory$$Parcelable>() {


    @Override
    public DDRequestPointCategory$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestPointCategory$$Parcelable(parcel);
    }

    @Override
    public DDRequestPointCategory$$Parcelable[] newArray(int size) {
      return new DDRequestPointCategory$$Parcelable[size];
    }
  };

}
