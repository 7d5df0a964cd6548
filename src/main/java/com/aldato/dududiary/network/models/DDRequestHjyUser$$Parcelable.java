/*
 * Lets a DDRequestHjyUser travel inside an Android Parcel as a Parcelable and Parceler
 * ParcelWrapper. writeToParcel writes three strings, usertype, username and realname, and the
 * parcel constructor reads them back in that same order. CREATOR lets the Android framework call
 * that constructor, and getParcel hands the wrapped model back.
 */
package com.aldato.dududiary.network.models;

public class DDRequestHjyUser$$Parcelable
    implements android.os.Parcelable,
            org.parceler.ParcelWrapper<com.aldato.dududiary.network.models.DDRequestHjyUser> {

  /**
   * The wrapped model, set by whichever constructor ran and read by writeToParcel and getParcel.
   */
  private com.aldato.dududiary.network.models.DDRequestHjyUser hjyUser;

  public DDRequestHjyUser$$Parcelable(android.os.Parcel parcel) {
    com.aldato.dududiary.network.models.DDRequestHjyUser wrapped =
        new com.aldato.dududiary.network.models.DDRequestHjyUser();
    // Reads must follow the write order usertype, username, realname; since all three are strings,
    // a swap would not fail but would put values in the wrong fields.
    wrapped.usertype = parcel.readString();
    wrapped.username = parcel.readString();
    wrapped.realname = parcel.readString();
    hjyUser = wrapped;
  }

  public DDRequestHjyUser$$Parcelable(
      com.aldato.dududiary.network.models.DDRequestHjyUser user) {
    hjyUser = user;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Keep this order matched to the parcel constructor.
    parcel.writeString(hjyUser.usertype);
    parcel.writeString(hjyUser.username);
    parcel.writeString(hjyUser.realname);
  }

  @Override
  public int describeContents() {
    // Returns 0 because only plain strings are written.
    return 0;
  }

  @Override
  public com.aldato.dududiary.network.models.DDRequestHjyUser getParcel() {
    return hjyUser;
  }

  public static final android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable> CREATOR =
      new android.os.Parcelable.Creator<com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable>() {


        @Override
        public com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable createFromParcel(
            android.os.Parcel parcel) {
          return new com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable(parcel);
        }

        @Override
        public com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable[] newArray(int size) {
          return new com.aldato.dududiary.network.models.DDRequestHjyUser$$Parcelable[size];
        }
      };
}
