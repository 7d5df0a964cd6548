package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDDuduNotification;

import java.util.List;

/**
 * One page of a class's dudu notifications.
 */
public class DDDuduNotifications {
    public List<DDDuduNotification> duduNotifications;
}
