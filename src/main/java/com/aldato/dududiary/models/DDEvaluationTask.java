/*
 * Serializable evaluation task for a class: a done flag, finished and unfinished counts, its type,
 * a reminder date kept as a string, its template and its author.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDEvaluationTask implements Serializable {
    public boolean isDone;
    public int finishCount;
    public int unfinishCount;
    public String evaluationType;
    public String remindDate;
    public String title;
    public int remoteId;
    public DDEvaluationTemplate evaluationTemplate;
    public DDClassRecord classRecord;
    public DDUser author;
}
