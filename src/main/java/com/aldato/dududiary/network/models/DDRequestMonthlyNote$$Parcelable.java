/*
 * Wraps a DDRequestMonthlyNote so it can travel through an Android Parcel. writeToParcel flattens
 * the note's fields in a fixed sequence. The Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence into a fresh note, and getParcel returns it. A nested photo is
 * written inline by writeDDRequestPhoto and read by readDDRequestPhoto, behind an int presence
 * marker.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestMonthlyNote$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestMonthlyNote> {

  private com.aldato.dududiary.network.models.DDRequestMonthlyNote dDRequestMonthlyNote;

  public DDRequestMonthlyNote$$Parcelable(com.aldato.dududiary.network.models.DDRequestMonthlyNote note) {
    this.dDRequestMonthlyNote = note;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Field order here is the wire format. The Parcel constructor reads month, year, the photo
    // marker, the photo body, then the strings and the flag, so reordering one side without the
    // other shifts every later value.
    parcel.writeInt(dDRequestMonthlyNote.month);
    parcel.writeInt(dDRequestMonthlyNote.year);
    // A null photo is written as the single int -1 with no body. Otherwise 1 is written and the
    // four photo fields follow.
    if (dDRequestMonthlyNote.photo == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDRequestPhoto(dDRequestMonthlyNote.photo, parcel, flags);
    }
    parcel.writeString(dDRequestMonthlyNote.device_type);
    parcel.writeString(dDRequestMonthlyNote.text);
    // The boolean travels as an int, 1 for true and 0 for false; the reader treats only 1 as true.
    parcel.writeInt(dDRequestMonthlyNote.published ? 1 : 0);
    parcel.writeString(dDRequestMonthlyNote.title);
    parcel.writeString(dDRequestMonthlyNote.device_os);
  }

  /**
   * Must read url, width, faces, height in exactly the order writeDDRequestPhoto writes them.
   */
  private DDRequestPhoto readDDRequestPhoto(Parcel parcel) {
    DDRequestPhoto photo;
    photo = new DDRequestPhoto();
    photo.remote_url = parcel.readString();
    photo.width = parcel.readInt();
    // faces goes through Java serialization, so the list and its FaceRect entries must be
    // Serializable for the round trip to succeed.
    photo.faces = (java.util.ArrayList<com.aldato.dududiary.provider.dao.FaceRect>) parcel.readSerializable();
    photo.height = parcel.readInt();
    return photo;
  }

  private void writeDDRequestPhoto(DDRequestPhoto photo, android.os.Parcel parcel, int flags) {
    parcel.writeString(photo.remote_url);
    parcel.writeInt(photo.width);
    parcel.writeSerializable(photo.faces);
    parcel.writeInt(photo.height);
  }

  @SuppressWarnings("unchecked")
  public DDRequestMonthlyNote$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestMonthlyNote note;
    note = new com.aldato.dududiary.network.models.DDRequestMonthlyNote();
    note.month = parcel.readInt();
    note.year = parcel.readInt();
    // Any marker other than -1 means a photo body follows. For example, marker 1 makes
    // readDDRequestPhoto consume url, width, faces and height before device_type is read.
    note.photo = parcel.readInt() == -1 ? null : readDDRequestPhoto(parcel);
    note.device_type = parcel.readString();
    note.text = parcel.readString();
    note.published = parcel.readInt() == 1;
    note.title = parcel.readString();
    note.device_os = parcel.readString();
    dDRequestMonthlyNote = note;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestMonthlyNote getParcel() {
    return dDRequestMonthlyNote;
  }

  /**
   * Android looks up this static field to rebuild the wrapper from a Parcel. createFromParcel
   * delegates to the Parcel constructor.
   */
  public static final android.os.Parcelable.Creator<DDRequestMonthlyNote$$Parcelable> CREATOR = new Creator<DDRequestMonthlyNote$$Parcelable>() {


    @Override
    public DDRequestMonthlyNote$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestMonthlyNote$$Parcelable(parcel);
    }

    @Override
    public DDRequestMonthlyNote$$Parcelable[] newArray(int size) {
      return new DDRequestMonthlyNote$$Parcelable[size];
    }
  };

}
