/*
 * Wraps a DDRequestPointCategoryWrapper, whose only content is an optional nested point category,
 * so it can travel through an Android Parcel. writeToParcel writes a presence marker and, when a
 * category is present, its fields via writeDDRequestPointCategory. The Parcel constructor, reached
 * through CREATOR, reads the marker and calls readDDRequestPointCategory only when a body follows.
 * The helpers use the same subject, main_category_id, points layout as
 * DDRequestPointCategory$$Parcelable.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestPointCategoryWrapper$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper> {

  private DDRequestPointCategoryWrapper dDRequestPointCategoryWrapper;

  public DDRequestPointCategoryWrapper$$Parcelable(DDRequestPointCategoryWrapper wrapper) {
    this.dDRequestPointCategoryWrapper = wrapper;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // -1 marks a missing category and nothing else is written. 1 is followed by the three category
    // fields.
    if (dDRequestPointCategoryWrapper.point_category == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDRequestPointCategory(dDRequestPointCategoryWrapper.point_category, parcel, flags);
    }
  }

  /**
   * Reads the fields in the order writeDDRequestPointCategory wrote them; the default points of 1
   * is overwritten by the parcelled value.
   */
  private DDRequestPointCategory readDDRequestPointCategory(Parcel parcel) {
    DDRequestPointCategory category;
    category = new DDRequestPointCategory();
    category.subject = parcel.readString();
    category.main_category_id = parcel.readInt();
    category.points = parcel.readInt();
    return category;
  }

  private void writeDDRequestPointCategory(DDRequestPointCategory category, android.os.Parcel parcel, int flags) {
    parcel.writeString(category.subject);
    parcel.writeInt(category.main_category_id);
    parcel.writeInt(category.points);
  }

  @SuppressWarnings("unchecked")
  public DDRequestPointCategoryWrapper$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper wrapper;
    wrapper = new com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper();
    // Only exactly -1 means absent. A parcel holding 1, then a subject, an id and points 5 yields
    // a category with points 5.
    wrapper.point_category = parcel.readInt() == -1 ? null : readDDRequestPointCategory(parcel);
    dDRequestPointCategoryWrapper = wrapper;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper getParcel() {
    return dDRequestPointCategoryWrapper;
  }

  public static final android.os.Parcelable.Creator<DDRequestPointCategoryWrapper$$Parcelable> CREATOR = new Creator<DDRequestPointCategoryWrapper$$Parcelable>() {


    @Override
    public DDRequestPointCategoryWrapper$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestPointCategoryWrapper$$Parcelable(parcel);
    }

    @Override
    public DDRequestPointCategoryWrapper$$Parcelable[] newArray(int size) {
      return new DDRequestPointCategoryWrapper$$Parcelable[size];
    }
  };

}
