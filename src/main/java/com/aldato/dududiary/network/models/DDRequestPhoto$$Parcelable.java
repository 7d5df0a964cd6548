/*
 * Wraps a DDRequestPhoto so it can travel through an Android Parcel. writeToParcel and the Parcel
 * constructor, reached via CREATOR, use the same url, width, faces, height order that the monthly
 * note wrappers use for their inline photo. getParcel returns the wrapped or rebuilt photo.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestPhoto$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestPhoto> {

  private com.aldato.dududiary.network.models.DDRequestPhoto dDRequestPhoto;

  public DDRequestPhoto$$Parcelable(com.aldato.dududiary.network.models.DDRequestPhoto photo) {
    this.dDRequestPhoto = photo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    parcel.writeString(dDRequestPhoto.remote_url);
    parcel.writeInt(dDRequestPhoto.width);
    // The faces list is written with Java serialization rather than field by field, which also
    // carries a null list through as null.
    parcel.writeSerializable(dDRequestPhoto.faces);
    parcel.writeInt(dDRequestPhoto.height);
  }

  @SuppressWarnings("unchecked")
  public DDRequestPhoto$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestPhoto photo;
    photo = new com.aldato.dududiary.network.models.DDRequestPhoto();
    photo.remote_url = parcel.readString();
    photo.width = parcel.readInt();
    // readSerializable returns a plain object, hence the unchecked cast back to the FaceRect list.
    photo.faces = (java.util.ArrayList<com.aldato.dududiary.provider.dao.FaceRect>) parcel.readSerializable();
    photo.height = parcel.readInt();
    dDRequestPhoto = photo;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestPhoto getParcel() {
    return dDRequestPhoto;
  }

  public static final android.os.Parcelable.Creator<DDRequestPhoto$$Parcelable> CREATOR = new Creator<DDRequestPhoto$$Parcelable>() {


    @Override
    public DDRequestPhoto$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestPhoto$$Parcelable(parcel);
    }

    @Override
    public DDRequestPhoto$$Parcelable[] newArray(int size) {
      return new DDRequestPhoto$$Parcelable[size];
    }
  };

}
