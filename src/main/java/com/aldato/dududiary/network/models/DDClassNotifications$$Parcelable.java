/*
 * Moves a DDClassNotifications into and out of a Parcel. writeToParcel writes the list size, or -1
 * for a null list, and then serializes each notification whole. The Parcel constructor reads the
 * same count and elements back in the same order. Elements carry no presence flag, because
 * serialization handles each one, null included.
 */
package com.aldato.dududiary.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldato.dududiary.models.DDClassNotification;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class DDClassNotifications$$Parcelable
    implements Parcelable, ParcelWrapper<DDClassNotifications>
{


    /**
     * CREATOR calls this to rebuild from a parcel. It fills a fresh DDClassNotifications.
     */
    public DDClassNotifications$$Parcelable(Parcel parcel) {
        DDClassNotifications workingCopy = new DDClassNotifications();
        wrapped = workingCopy;
        readNotifications(workingCopy, parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readNotifications(DDClassNotifications instance, Parcel parcel) {
        ArrayList<DDClassNotification> list;
        // A negative count brings back a null list, and 0 gives an empty one. For example, 3
        // followed by three serialized objects gives a list of three.
        int count = parcel.readInt();
        if (count < 0) {
            list = null;
        } else {
            list = new ArrayList<DDClassNotification>();
            for (int i = 0; i < count; i++) {
                // The cast only works if each serialized object is a DDClassNotification.
                list.add((DDClassNotification) parcel.readSerializable());
            }
        }
        instance.duduNotifications = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes from the wrapped object, so that object must not be null here.
        writeNotifications(wrapped, parcel, flags);
    }

    private void writeNotifications(DDClassNotifications notifications, Parcel parcel, int flags) {
        if (notifications.duduNotifications == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(notifications.duduNotifications.size());
            for (DDClassNotification notification : notifications.duduNotifications) {
                // Each element is written whole. That is why the read loop reads exactly count
                // objects and no flags.
                parcel.writeSerializable(notification);
            }
        }
    }

    @Override
    public DDClassNotifications getParcel() {
        return wrapped;
    }

    /**
     * Android locates the factory through the public static CREATOR field.
     */
    public static final DDClassNotifications$$Parcelable.ClassNotificationsParcelableCreator CREATOR = new DDClassNotifications$$Parcelable.ClassNotificationsParcelableCreator();
    private DDClassNotifications wrapped;

    public DDClassNotifications$$Parcelable(DDClassNotifications notifications) {
        wrapped = notifications;
    }

    private static final class ClassNotificationsParcelableCreator
        implements Parcelable.Creator<DDClassNotifications$$Parcelable>
    {


        @Override
        public DDClassNotifications$$Parcelable[] newArray(int size) {
            return new DDClassNotifications$$Parcelable[size];
        }

        @Override
        public DDClassNotifications$$Parcelable createFromParcel(Parcel parcel) {
            return new DDClassNotifications$$Parcelable(parcel);
        }

    }

}
