/*
 * Converts objects to JSON and back with Gson. Gson's syntax and I/O failures both extend
 * JsonParseException, and either one is rethrown as the checked AlTranslationComponentException
 * with the original as its cause.
 */
package com.telmetia.altranslation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telmetia.altranslation.utility.AlTranslationComponentException;

/**
 * Turns the SDK's objects into JSON and back.
 */
public class AlJsonUtility {

    /**
     * One Gson instance serves every call, which works because Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> type) throws AlTranslationComponentException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new AlTranslationComponentException(e);
        }
    }

    public String toJson(Object value) throws AlTranslationComponentException {
        try {
            return GSON.toJson(value);
        } catch (JsonParseException e) {
            throw new AlTranslationComponentException(e);
        }
    }
}
