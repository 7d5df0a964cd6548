/*
 * Wraps a DDClassRecord so it can travel in an Android Parcel through Parceler's ParcelWrapper
 * interface. writeToParcel writes the record's fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order. The two sequences must change together, or every later
 * field is read from the wrong position. Booleans travel as the ints 1 or 0, and the admin list as
 * a count followed by each user. Users and dates go through Java serialization. CREATOR is the
 * entry point Android uses to rebuild the wrapper.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.parceler.ParcelWrapper;

public class DDClassRecord$$Parcelable
    implements Parcelable, ParcelWrapper<DDClassRecord> {

  /**
   * getParcel returns this same instance, so changes made through it affect the wrapped record.
   */
  private DDClassRecord classRecord;

  public DDClassRecord$$Parcelable(DDClassRecord record) {
    classRecord = record;
  }

  public static final Creator CREATOR = new Creator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(classRecord.classCode);
    parcel.writeInt(classRecord.startYear);
    parcel.writeInt(classRecord.createdYear);
    parcel.writeInt(classRecord.isDemo ? 1 : 0);
    parcel.writeInt(classRecord.endYear);
    parcel.writeInt(classRecord.archived ? 1 : 0);
    parcel.writeInt(classRecord.studentsCount);
    // A null admin list is written as count -1, so the reader can restore null. An empty list
    // writes 0 and comes back as an empty list.
    if (classRecord.classAdmins == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(classRecord.classAdmins.size());
      Iterator<DDUser> iterator = classRecord.classAdmins.iterator();
      while (iterator.hasNext()) {
        DDUser user = iterator.next();
        // Each admin is written as a serialized DDUser. The reader casts each one back in the same
        // order.
        parcel.writeSerializable(user);
      }
    }
    parcel.writeString(classRecord.adminNames);
    parcel.writeInt(classRecord.schoolId);
    parcel.writeInt(classRecord.grade);
    parcel.writeString(classRecord.name);
    parcel.writeString(classRecord.schoolName);
    parcel.writeSerializable(classRecord.createdAt);
    parcel.writeInt(classRecord.remoteId);
    parcel.writeSerializable(classRecord.updatedAt);
    // mId is written last and must stay last on the read side as well.
    parcel.writeLong(classRecord.mId);
  }

  @Override
  public DDClassRecord getParcel() {
    return classRecord;
  }

  @SuppressWarnings("UnusedDeclaration")
  private static final class Creator
      implements Parcelable.Creator<DDClassRecord$$Parcelable> {

    @Override
    public DDClassRecord$$Parcelable createFromParcel(Parcel parcel) {
      return new DDClassRecord$$Parcelable(parcel);
    }

    @Override
    public DDClassRecord$$Parcelable[] newArray(int size) {
      return new DDClassRecord$$Parcelable[size];
    }
  }

  public DDClassRecord$$Parcelable(Parcel parcel) {
    classRecord = new DDClassRecord();
    classRecord.classCode = parcel.readString();
    classRecord.startYear = parcel.readInt();
    classRecord.createdYear = parcel.readInt();
    // Only 1 reads as true, matching the 1/0 encoding used when writing.
    classRecord.isDemo = parcel.readInt() == 1;
    classRecord.endYear = parcel.readInt();
    classRecord.archived = parcel.readInt() == 1;
    classRecord.studentsCount = parcel.readInt();
    int count = parcel.readInt();
    // A negative count means the writer saw a null list, so -1 restores classAdmins as null. A
    // count of 3 reads three serialized users in order.
    if (count < 0) {
      classRecord.classAdmins = null;
    } else {
      ArrayList<DDUser> list = new ArrayList<DDUser>(count);
      for (int i = 0; i < count; i++) {
          DDUser user = (DDUser) parcel.readSerializable();
          list.add(user);
      }
      classRecord.classAdmins = list;
    }
    classRecord.adminNames = parcel.readString();
    classRecord.schoolId = parcel.readInt();
    classRecord.grade = parcel.readInt();
    classRecord.name = parcel.readString();
    classRecord.schoolName = parcel.readString();
    classRecord.createdAt = (Date) parcel.readSerializable();
    classRecord.remoteId = parcel.readInt();
    classRecord.updatedAt = (Date) parcel.readSerializable();
    classRecord.mId = parcel.readLong();
  }

}
