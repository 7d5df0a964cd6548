/*
 * Serializable status entry for one type, in which isDone and inProgress are ints, not booleans.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDEvaluationTaskStatus implements Serializable {
    public String type;
    public int isDone;
    public int inProgress;
}
