/*
 * Holds the OAuth identifiers, type and access token as strings, all copied by its Parcel wrapper
 * in declared order.
 */
package com.aldato.dududiary.network.models;

import org.parceler.Parcel;

@Parcel
public class DDRequestOauthAccount {
    public String unionId;
    public String openId;
    public String oauthType;
    public String accessToken;
}
