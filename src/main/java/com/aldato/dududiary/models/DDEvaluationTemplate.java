/*
 * Serializable evaluation template: its title, grade id, question count, and the list of question
 * templates it contains.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDEvaluationTemplate implements Serializable {
    public int remoteId;
    public String title;
    public int gradeId;
    public int questionCount;
    public ArrayList<DDQuestionTemplate> questionTemplates;
}
