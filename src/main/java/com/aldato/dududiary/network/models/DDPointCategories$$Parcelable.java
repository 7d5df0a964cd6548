/*
 * Lets a DDPointCategories travel inside an Android Parcel by wrapping it as both a Parcelable and
 * a Parceler ParcelWrapper. writeToParcel stores the list of main categories as a count followed
 * by one serialized element per entry, using a count of -1 for a null list. The parcel constructor
 * reads that same sequence back in the same order to rebuild a fresh DDPointCategories. CREATOR
 * lets the Android framework call that constructor, and getParcel hands the wrapped model back to
 * callers.
 */
package com.aldato.dududiary.network.models;

public class DDPointCategories$$Parcelable
    implements android.os.Parcelable,
            org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDPointCategories> {

  /**
   * The wrapped model, set by whichever constructor ran and read by writeToParcel and getParcel.
   */
  private com.aldato.dududiary.network.models.DDPointCategories pointCategories;

  public DDPointCategories$$Parcelable(android.os.Parcel parcel) {
    com.aldato.dududiary.network.models.DDPointCategories wrapped =
        new com.aldato.dududiary.network.models.DDPointCategories();
    java.util.ArrayList<com.aldato.dududiary.models.DDPointMainCategory> list;
    // The leading int is the list length, or -1 when writeToParcel saw a null list, so a negative
    // value restores null while 0 restores an empty ArrayList.
    int size = parcel.readInt();
    if (size < 0) {
      list = null;
    } else {
      list =
          new java.util.ArrayList<com.aldato.dududiary.models.DDPointMainCategory>();
      for (int i = 0; i < size; i++) {
        com.aldato.dududiary.models.DDPointMainCategory category =
            (com.aldato.dududiary.models.DDPointMainCategory) parcel.readSerializable();
        list.add(category);
      }
    }
    wrapped.pointMainCategories = list;
    pointCategories = wrapped;
  }

  public DDPointCategories$$Parcelable(
      com.aldato.dududiary.network.models.DDPointCategories categories) {
    pointCategories = categories;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // The order here must mirror the parcel constructor exactly: first the count or -1, then each
    // element in list order.
    if (pointCategories.pointMainCategories == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(pointCategories.pointMainCategories.size());
      for (com.aldato.dududiary.models.DDPointMainCategory category : pointCategories.pointMainCategories) {
        parcel.writeSerializable(category);
      }
    }
  }

  @Override
  public int describeContents() {
    // Returns 0 because nothing written here is a file descriptor or other special object.
    return 0;
  }

  @Override
  public com.aldato.dududiary.network.models.DDPointCategories getParcel() {
    return pointCategories;
  }

  public static final android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDPointCategories$$Parcelable> CREATOR =
      new android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDPointCategories$$Parcelable>() {


        @Override
        public com.aldato.dududiary.network.models.DDPointCategories$$Parcelable createFromParcel(
            android.os.Parcel parcel) {
          return new com.aldato.dududiary.network.models.DDPointCategories$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.network.models.DDPointCategories$$Parcelable[] newArray(int size) {
          return new com.aldato.dududiary.network.models.DDPointCategories$$Parcelable[size];
        }
      };
}
