/*
 * Serializable wrapper that carries a list of evaluation records as one payload.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DDEvaluationRecords implements Serializable {
    public ArrayList<DDEvaluationRecord> evaluations;
}
