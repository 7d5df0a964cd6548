/*
 * Serializable, more detailed form of an evaluation task that adds student info, the last reminder
 * date and the last evaluation time. Both reminder dates are strings, while lastEvaluationTime is
 * a Date.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.Date;

public class DDEvaluationTaskDetail implements Serializable {
    public int finishCount;
    public boolean isDone;
    public String evaluationType;
    public int remoteId;
    public DDClassRecord classRecord;
    public DDStudentInfo studentInfo;
    public DDUser author;
    public String title;
    public String lastRemindDate;
    public String remindDate;
    public Date lastEvaluationTime;
    public DDEvaluationTemplate evaluationTemplate;
}
