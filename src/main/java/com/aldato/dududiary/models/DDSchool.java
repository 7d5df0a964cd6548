package com.aldato.dududiary.models;

import java.io.Serializable;

/**
 * A school of a city, as the school list of the class setup returns it (JSON id, name).
 */
public class DDSchool implements Serializable {
    public int remoteId;

    public String name;
}
