/*
 * kk returns the one shared mapper, and bW and b are thin calls to its Gson. That Gson is
 * configured once, at construction, with alias-aware field naming and a type adapter factory for
 * inner classes. MessageRouter uses it to turn maps and JSON text into request items.
 */
package com.appsflyer;

import annotations.FieldAlias;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The JSON of objects: objects to JSON and back, handed to Gson. A field's
 * {@link FieldAlias} names it in the JSON where the alias is given. An inner
 * (non-static) class has no constructor that Gson can call, so it starts from
 * a constructed instance's values and the JSON overwrites only what it carries.
 */
public class l_2 {

    private static final l_2 INSTANCE = new l_2();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            FieldAlias alias = f.getAnnotation(FieldAlias.class);
            // An annotation with an empty value keeps the Java field name, as does a field without
            // the annotation.
            return alias != null && !alias.value().isEmpty() ? alias.value() : f.getName();
        }

        @Override
        public List<String> alternateNames(Field f) {
            FieldAlias alias = f.getAnnotation(FieldAlias.class);
            // Aliases are extra names accepted only when reading; writing always uses the primary
            // name.
            return alias != null ? Arrays.asList(alias.aliases()) : Collections.<String>emptyList();
        }
    }).registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Class<? super T> raw = type.getRawType();
            // Returning null lets Gson use its normal adapter for top-level classes, static nested
            // classes and anything else that is not an inner member class.
            if (!raw.isMemberClass() || Modifier.isStatic(raw.getModifiers())) {
                return null;
            }
            // The delegate is the adapter Gson would have used without this factory, so writing is
            // unchanged.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement json = JsonParser.parseReader(in);
                    if (!json.isJsonObject()) {
                        // Arrays, primitives and JSON null skip the merge and go straight to the
                        // delegate.
                        return delegate.fromJsonTree(json);
                    }
                    JsonObject merged;
                    try {
                        // An inner class's constructor takes the enclosing instance first, and
                        // null is passed for it. A class without that constructor, or an
                        // initializer that uses the outer object, throws a reflective exception
                        // and falls back to a plain read.
                        Constructor<? super T> constructor = raw.getDeclaredConstructor(raw.getEnclosingClass());
                        constructor.setAccessible(true);
                        merged = delegate.toJsonTree((T) constructor.newInstance((Object) null)).getAsJsonObject();
                    } catch (ReflectiveOperationException e) {
                        return delegate.fromJsonTree(json);
                    }
                    for (Map.Entry<String, JsonElement> member : json.getAsJsonObject().entrySet()) {
                        // add replaces any default member of the same name, so the JSON wins key
                        // by key: defaults {"a":1,"b":2} and JSON {"b":5} give {"a":1,"b":5}.
                        merged.add(member.getKey(), member.getValue());
                    }
                    // Reading the merged tree through the delegate gives an object that keeps the
                    // default for every field the JSON left out.
                    return delegate.fromJsonTree(merged);
                }
            };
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
