/*
 * Serializable evaluation record: its title, creation time, author, the student concerned, and the
 * list of question answers, with a question count.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DDEvaluationRecord implements Serializable {
    public int remoteId;
    public int questionCount;
    public String title;
    public Date createdAt;
    public DDUser author;
    public DDStudent student;
    public ArrayList<DDEvaluationRecordAnswer> evaluationQuestions;
}
