package com.aldato.dududiary.app.events;

/**
 * Posted on BusHolder's bus when a health record was added or deleted; health record lists reload.
 */
public class RefreshHealthRecordEvent {
}
