/*
 * Gson naming rule that maps Java fields to JSON keys. remoteId becomes "id", isDefault becomes
 * "default", Hb stays exactly as written, and other names are lower-cased with underscores, so
 * createdAt becomes "created_at".
 */
package com.aldato.dududiary.models;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class DDFieldNamingStratgy implements FieldNamingStrategy {

    public String translateName(Field field){
        if (field.getName().equals("remoteId")) {
            return "id";
        }
        else if(field.getName().equals("isDefault")){
            return "default";
        }
        else if (field.getName().equals("Hb")) {
            return "Hb";
        }
        return FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
    }
}
