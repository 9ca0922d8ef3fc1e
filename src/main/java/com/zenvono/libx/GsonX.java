/*
 * Parses JSON into a caller-given reflective type through one shared Gson instance, returning null
 * on syntax errors.
 */
package com.zenvono.libx;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonX {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type typeOfT) {
        T ret = null;
        try {
            ret = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
