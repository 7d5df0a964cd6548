/*
 * A serializable question holding its text, answer type and answer, a required flag, timestamps,
 * remote id, order and owning evaluation template id.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Basic Question Template Class
 */
public class DDQuestionTemplate implements Serializable {
    public Date createdAt;

    public String description;

    public String answerType;

    public String answer;

    public Date updatedAt;

    public boolean mustDone;

    public int remoteId;

    /**
     * This list serializes along with the question, because ArrayList and DDQuestionOption are
     * both Serializable.
     */
    public ArrayList<DDQuestionOption> options;

    public int sequence;

    public int evaluationTemplateId;
}
