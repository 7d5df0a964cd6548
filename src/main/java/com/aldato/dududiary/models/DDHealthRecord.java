/*
 * Serializable health record linking a user and a student to a DDHealthStatus, with the record
 * date and measurements kept as strings.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDHealthRecord implements Serializable {
    public DDUser user;
    public DDStudent student;
    public DDHealthStatus healthStatus;

    public int remoteId;
    public String birth;
    public String height;
    public String weight;
    public String recordDate;
    public String lVision;
    public String rVision;
    public String Hb;
}
