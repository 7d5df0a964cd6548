/*
 * Serializable snapshot of a user's id, contact details, and verification and activation flags.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDUserInformation implements Serializable {

    public int remoteId;
    public String mobilePhone;
    public String email;
    public boolean phoneVerified;
    public boolean emailVerified;
    public boolean isActivated;

}
