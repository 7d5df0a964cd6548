/*
 * Groups students into three Serializable lists: current user's record, unfinished and finished.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDStudentInfo implements Serializable {
    public ArrayList<DDStudent> currentUserRecord;
    public ArrayList<DDStudent> unfinish;
    public ArrayList<DDStudent> finish;
}
