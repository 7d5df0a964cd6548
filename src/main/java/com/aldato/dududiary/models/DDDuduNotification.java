package com.aldato.dududiary.models;

/**
 * A notice from the app to a class (feature introduction, monthly activity, reminder, monthly
 * report): a global notification with its kind, e.g. "DuduNotifications::Reminder".
 */
public class DDDuduNotification extends DDGlobalNotification {
    public String type;
}
