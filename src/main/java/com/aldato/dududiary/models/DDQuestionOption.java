/*
 * A serializable answer choice holding its text, its mark and its order.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

/**
 * 考试题目答案
 */
public class DDQuestionOption implements Serializable {
    public String description;

    public int mark;

    public int sequence;
}
