/*
 * Plain record of one student's id, phone, name and avatar URLs, marked for Parceler and Java
 * serialization.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class DDStudentWithSameName implements Serializable {
    public int studentId;
    public String mobilePhone;
    public String avatarUrlSmall;
    public String fullName;
    public String childAvatarUrlSmall;


}
