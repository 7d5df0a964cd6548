/*
 * Plain holder for a city's numeric id, name and pinyin_abbr string.
 */
package com.aldato.dududiary.models;

public class DDCity {
    public int id;

    public String name;

    public String pinyin_abbr;
}
