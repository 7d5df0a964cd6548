/*
 * Parcels a DDStudentsWithSameName by writing its student list as a length followed by one marked
 * entry per student. The Parcel constructor reverses the same layout into a new ArrayList. Both a
 * null list and null elements are encoded with -1 so they survive the round trip. For example, the
 * list [A, null] is written as 2, then 1 followed by A's five fields, then -1. The reader reads
 * size 2, sees marker 1 and reads A, then sees -1 and adds null.
 */
package com.aldato.dududiary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DDStudentsWithSameName$$Parcelable
    implements Parcelable, ParcelWrapper<com.aldato.dududiary.models.DDStudentsWithSameName>
{
    private com.aldato.dududiary.models.DDStudentsWithSameName studentsWithSameName;
    public static final com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable.DDStudentsWithSameNameCreator CREATOR = new com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable.DDStudentsWithSameNameCreator();

    public DDStudentsWithSameName$$Parcelable(com.aldato.dududiary.models.DDStudentsWithSameName wrapped) {
        studentsWithSameName = wrapped;
    }

    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as the single int -1, which is distinct from an empty list
        // written as 0.
        if (studentsWithSameName.students == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(studentsWithSameName.students.size());
            for (com.aldato.dududiary.models.DDStudentWithSameName student: studentsWithSameName.students) {
                // Each element gets its own marker: -1 for null and 1 before the five student
                // fields.
                if (student == null) {
                    out.writeInt(-1);
                } else {
                    out.writeInt(1);
                    writeDDStudentWithSameName(student, out, flags);
                }
            }
        }
    }

    /**
     * The field order here must match readDDStudentWithSameName: studentId, then the four strings.
     */
    private void writeDDStudentWithSameName(com.aldato.dududiary.models.DDStudentWithSameName student, Parcel parcel, int flags) {
        parcel.writeInt(student.studentId);
        parcel.writeString(student.mobilePhone);
        parcel.writeString(student.avatarUrlSmall);
        parcel.writeString(student.fullName);
        parcel.writeString(student.childAvatarUrlSmall);
    }

    public int describeContents() {
        return 0;
    }

    public com.aldato.dududiary.models.DDStudentsWithSameName getParcel() {
        return studentsWithSameName;
    }

    private static final class DDStudentsWithSameNameCreator
        implements Parcelable.Creator<com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable>
    {


        public com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable createFromParcel(Parcel parcel) {
            return new com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable(parcel);
        }

        public com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable[] newArray(int size) {
            return new com.aldato.dududiary.models.DDStudentsWithSameName$$Parcelable[size];
        }
    }

    /**
     * The read layout mirrors writeToParcel: the size, then for each entry a marker and, unless
     * the marker is -1, the student fields.
     */
    public DDStudentsWithSameName$$Parcelable(Parcel parcel) {
        com.aldato.dududiary.models.DDStudentsWithSameName students = new com.aldato.dududiary.models.DDStudentsWithSameName();
        studentsWithSameName = students;
        ArrayList<com.aldato.dududiary.models.DDStudentWithSameName> studentList;
        int size = parcel.readInt();
        // A negative size can only come from the -1 written for a null list, so the list is
        // restored as null rather than empty.
        if (size < 0) {
            studentList = null;
        } else {
            studentList = new ArrayList<com.aldato.dududiary.models.DDStudentWithSameName>();
            for (int i = 0; i < size; i++) {
                // Any marker other than -1 is treated as a present student.
                studentList.add((parcel.readInt()==-1)?null:readDDStudentWithSameName(parcel));
            }
        }
        studentsWithSameName.students = studentList;
    }

    /**
     * Reads one student in the same field order that writeDDStudentWithSameName wrote it.
     */
    private com.aldato.dududiary.models.DDStudentWithSameName readDDStudentWithSameName(Parcel parcel) {
        com.aldato.dududiary.models.DDStudentWithSameName student = new com.aldato.dududiary.models.DDStudentWithSameName();
        student.studentId = parcel.readInt();
        student.mobilePhone = parcel.readString();
        student.avatarUrlSmall = parcel.readString();
        student.fullName = parcel.readString();
        student.childAvatarUrlSmall = parcel.readString();
        return student;
    }

}
