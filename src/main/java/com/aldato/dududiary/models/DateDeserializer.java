/*
 * Gson adapter that turns an ISO-8601 JSON string into a Date through Joda-Time's dateTimeParser;
 * a parse failure is rethrown as JsonParseException, so Gson reports it like any other bad field.
 */
package com.aldato.dududiary.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads the API's dates, which are ISO-8601 strings: "2016-03-01T08:30:00.000+08:00",
 * "2016-03-01T00:30:00Z" or a plain date "2016-03-01".
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // A value with no offset is read in the default time zone, so "2016-03-01" becomes
            // local midnight.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(json.getAsString()).toDate();
        } catch (IllegalArgumentException e) {
            throw new JsonParseException(e);
        }
    }
}
