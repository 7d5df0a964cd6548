/*
 * Wraps a DDRequestOauthAccount so it can travel through an Android Parcel. writeToParcel writes
 * its four strings in sequence. The Parcel constructor, reached through CREATOR, reads them back
 * in the same sequence into a new account, and getParcel returns it.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;

public class DDRequestOauthAccount$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestOauthAccount> {

  private com.aldato.dududiary.network.models.DDRequestOauthAccount dDRequestOauthAccount;

  public DDRequestOauthAccount$$Parcelable(com.aldato.dududiary.network.models.DDRequestOauthAccount account) {
    this.dDRequestOauthAccount = account;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Parcel strings carry their own null encoding, so null fields need no separate presence
    // marker here, unlike the nested objects in other wrappers.
    parcel.writeString(dDRequestOauthAccount.unionId);
    parcel.writeString(dDRequestOauthAccount.openId);
    parcel.writeString(dDRequestOauthAccount.oauthType);
    parcel.writeString(dDRequestOauthAccount.accessToken);
  }

  @SuppressWarnings("unchecked")
  public DDRequestOauthAccount$$Parcelable(Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestOauthAccount account;
    account = new com.aldato.dududiary.network.models.DDRequestOauthAccount();
    account.unionId = parcel.readString();
    account.openId = parcel.readString();
    account.oauthType = parcel.readString();
    // Strings carry no field names, so this order must match writeToParcel exactly; swapping two
    // reads would silently swap those fields' values.
    account.accessToken = parcel.readString();
    dDRequestOauthAccount = account;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestOauthAccount getParcel() {
    return dDRequestOauthAccount;
  }

  public static final android.os.Parcelable.Creator<DDRequestOauthAccount$$Parcelable> CREATOR = new Creator<DDRequestOauthAccount$$Parcelable>() {


    @Override
    public DDRequestOauthAccount$$Parcelable createFromParcel(Parcel parcel) {
      return new DDRequestOauthAccount$$Parcelable(parcel);
    }

    @Override
    public DDRequestOauthAccount$$Parcelable[] newArray(int size) {
      return new DDRequestOauthAccount$$Parcelable[size];
    }
  };

}
