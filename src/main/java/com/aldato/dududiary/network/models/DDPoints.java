/*
 * Serializable holder for a list of point records kept in a public field.
 */
package com.aldato.dududiary.network.models;

import com.aldato.dududiary.models.DDPointRecord;

import java.io.Serializable;
import java.util.List;

public class DDPoints implements Serializable {

  public List<DDPointRecord> points;
}
