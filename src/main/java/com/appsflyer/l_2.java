package com.appsflyer;

import annotations.FieldAlias;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The JSON of objects: objects to JSON and back, handed to Gson. A field's
 * {@link FieldAlias} names it in the JSON where the alias is given.
 */
public class l_2 {

    private static final l_2 INSTANCE = new l_2();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            FieldAlias alias = f.getAnnotation(FieldAlias.class);
            return alias != null && !alias.value().isEmpty() ? alias.value() : f.getName();
        }

        @Override
        public List<String> alternateNames(Field f) {
            FieldAlias alias = f.getAnnotation(FieldAlias.class);
            return alias != null ? Arrays.asList(alias.aliases()) : Collections.<String>emptyList();
        }
    }).create();

    public static l_2 kk() {
        return INSTANCE;
    }

    public String bW(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
