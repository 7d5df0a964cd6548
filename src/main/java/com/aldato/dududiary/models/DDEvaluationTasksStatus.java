/*
 * Serializable wrapper that carries a list of evaluation task status entries.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDEvaluationTasksStatus implements Serializable {
    public ArrayList<DDEvaluationTaskStatus> evaluationTasks;
}
