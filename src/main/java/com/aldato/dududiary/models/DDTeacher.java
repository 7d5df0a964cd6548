/*
 * Teacher record with school, role and name fields plus a linked DDUser. toDDUser builds a new
 * DDUser from those fields.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDTeacher implements Serializable{

    public String avatarUrlThumb;
    public String role;
    public int schoolId;
    public String schoolName;
    public boolean classAdmin;
    public int remoteId;
    public String fullName;
    public String firstName;
    public String lastName;

    public String avatarUrlSmall;

    public DDUser user;

    public DDUser toDDUser() {
        DDUser newUser = new DDUser();

        // The remoteId comes from the linked user, not from this class's own remoteId, so the user
        // field must be set before calling.
        newUser.remoteId = user.remoteId;
        newUser.avatarUrlSmall = avatarUrlSmall;
        newUser.avatarUrlThumb = avatarUrlThumb;
        newUser.fullName = fullName;

        return newUser;
    }
}
