/*
 * Serializable answer to one evaluation question, with its sequence, answer text and type,
 * description, options and attached photos.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDEvaluationRecordAnswer implements Serializable {
    public int sequence;
    public String answer;
    public String answerType;
    public String description;
    public boolean mustDone;
    public ArrayList<DDQuestionOption> options;
    public ArrayList<DDPhoto> photos;
}
