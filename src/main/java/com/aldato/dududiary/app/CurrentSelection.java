/*
 * Keeps the chosen student and class in static fields and also writes them to settings as JSON
 * through JsonSettings, so they outlast the process. The setters update memory and storage
 * together. The getters read storage only while the field is null, then keep returning the cached
 * object. Record counts per class live only in a static map keyed by the class's remoteId and are
 * never written to storage.
 */
package com.aldato.dududiary.app;

import android.content.Context;

import com.aldato.dududiary.app.c.JsonSettings;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;

import java.util.HashMap;

public class CurrentSelection {
    private static DDStudent currentStudent;
    private static DDClassRecord currentClass;
    private static HashMap<Integer, Integer> recordCounts;
    private static final String KEY_CURRENT_STUDENT = "key_current_student";
    private static final String KEY_CURRENT_CLASS = "key_current_class";

    public static void setCurrentStudent(Context context, DDStudent student) {
        CurrentSelection.currentStudent = student;
        JsonSettings.putObject(context, KEY_CURRENT_STUDENT, currentStudent);
    }

    public static void setCurrentClass(Context context, DDClassRecord aClass) {
        CurrentSelection.currentClass = aClass;
        JsonSettings.putObject(context, KEY_CURRENT_CLASS, currentClass);
    }

    public static DDStudent getCurrentStudent(Context context) {
        // If nothing is stored, the field stays null and the next call reads storage again.
        if (currentStudent == null) {
            currentStudent = JsonSettings.getObject(context, KEY_CURRENT_STUDENT, DDStudent.class);
        }
        return currentStudent;
    }

    public static DDClassRecord getCurrentClass(Context context) {
        if (currentClass == null) {
            currentClass = JsonSettings.getObject(context, KEY_CURRENT_CLASS, DDClassRecord.class);
        }
        return currentClass;
    }

    public static int getRecordCount(DDClassRecord ddClassRecord) {
        if (recordCounts == null) {
            recordCounts = new HashMap<Integer, Integer>();
        }
        // Returns -1 for a class with no count set, e.g. after setRecordCount for remoteId 7 with
        // 12, any record with remoteId 7 gets 12 and others get -1.
        return recordCounts.get(ddClassRecord.remoteId) == null ? -1 : recordCounts.get(ddClassRecord.remoteId);
    }

    public static void setRecordCount(DDClassRecord ddClassRecord, int recordCount) {
        if (recordCounts == null) {
            recordCounts = new HashMap<Integer, Integer>();
        }
        recordCounts.put(ddClassRecord.remoteId, recordCount);
    }

}
