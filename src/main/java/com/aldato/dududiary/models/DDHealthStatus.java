/*
 * Serializable status holding a text plus integer codes for weight, height and health.
 */
package com.aldato.dududiary.models;

import java.io.Serializable;

public class DDHealthStatus implements Serializable {
    public String str;
    public int weightCode;
    public int heightCode;
    public int healthCode;
}
