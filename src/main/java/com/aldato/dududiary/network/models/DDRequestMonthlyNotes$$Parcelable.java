/*
 * Wraps a DDRequestMonthlyNotes so it can travel through an Android Parcel. It uses the same
 * layout as the single-note wrapper, plus a trailing list of student ids. writeToParcel emits the
 * fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that order into a new object, which getParcel returns. The optional photo goes through the
 * private read and write helpers behind an int presence marker.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestMonthlyNotes$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestMonthlyNotes> {

  private com.aldato.dududiary.network.models.DDRequestMonthlyNotes dDRequestMonthlyNotes;

  public DDRequestMonthlyNotes$$Parcelable(com.aldato.dududiary.network.models.DDRequestMonthlyNotes notes) {
    this.dDRequestMonthlyNotes = notes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // The constructor must read in exactly this order; the student id list comes last and depends
    // on every earlier field having been consumed.
    parcel.writeInt(dDRequestMonthlyNotes.month);
    parcel.writeInt(dDRequestMonthlyNotes.year);
    if (dDRequestMonthlyNotes.photo == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeDDRequestPhoto(dDRequestMonthlyNotes.photo, parcel, flags);
    }
    parcel.writeString(dDRequestMonthlyNotes.device_type);
    parcel.writeString(dDRequestMonthlyNotes.text);
    parcel.writeInt(dDRequestMonthlyNotes.published ? 1 : 0);
    parcel.writeString(dDRequestMonthlyNotes.title);
    parcel.writeString(dDRequestMonthlyNotes.device_os);
    // A null list is written as length -1. An empty list writes 0 and nothing after it, so the
    // reader can tell null from empty.
    if (dDRequestMonthlyNotes.student_ids == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(dDRequestMonthlyNotes.student_ids.size());
      for (java.lang.Integer studentId : dDRequestMonthlyNotes.student_ids) {
        // Each element carries its own marker: -1 for a null Integer, or 1 followed by the value.
        // For example, [7, null] writes 2, 1, 7, -1.
        if (studentId == null) {
          parcel.writeInt(-1);
        } else {
          parcel.writeInt(1);
          parcel.writeInt(studentId);
        }
      }
    }
  }

  private DDRequestPhoto readDDRequestPhoto(Parcel parcel) {
    DDRequestPhoto photo;
    photo = new DDRequestPhoto();
    photo.remote_url = parcel.readString();
    photo.width = parcel.readInt();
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
  public DDRequestMonthlyNotes$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestMonthlyNotes notes;
    notes = new com.aldato.dududiary.network.models.DDRequestMonthlyNotes();
    notes.month = parcel.readInt();
    notes.year = parcel.readInt();
    notes.photo = parcel.readInt() == -1 ? null : readDDRequestPhoto(parcel);
    notes.device_type = parcel.readString();
    notes.text = parcel.readString();
    notes.published = parcel.readInt() == 1;
    notes.title = parcel.readString();
    notes.device_os = parcel.readString();
    // This is the length written by writeToParcel; a negative value means the list was null.
    int size = parcel.readInt();
    java.util.ArrayList<java.lang.Integer> list;
    if (size < 0) {
      list = null;
    } else {
      list = new java.util.ArrayList<java.lang.Integer>();
      for (int i = 0; i < size; i++) {
        java.lang.Integer studentId;
        // Mirrors the per-element marker: a negative marker yields null without reading a value.
        // So 2, 1, 7, -1 reads back as [7, null].
        if (parcel.readInt() < 0) {
          studentId = null;
        } else {
          studentId = parcel.readInt();
        }
        list.add(studentId);
      }
    }
    notes.student_ids = list;
    dDRequestMonthlyNotes = notes;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestMonthlyNotes getParcel() {
    return dDRequestMonthlyNotes;
  }

  public static final android.os.Parcelable.Creator<DDRequestMonthlyNotes$$Parcelable> CREATOR = new Creator<DDRequestMonthlyNotes$$Parcelable>() {


    @Override
    public DDRequestMonthlyNotes$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestMonthlyNotes$$Parcelable(parcel);
    }

    @Override
    public DDRequestMonthlyNotes$$Parcelable[] newArray(int size) {
      return new DDRequestMonthlyNotes$$Parcelable[size];
    }
  };

}
