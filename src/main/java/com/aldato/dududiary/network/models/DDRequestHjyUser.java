/*
 * Parceler-annotated request model holding three user string fields.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDRequestHjyUser {

  public String usertype;

  public String username;

  public String realname;
}
