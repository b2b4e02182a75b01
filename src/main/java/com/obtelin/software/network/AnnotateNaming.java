/*
 * Supplies a Gson field-naming strategy: a field marked with ParamName is mapped to the
 * annotation's value, and any other field keeps its Java name unchanged.
 */
package com.obtelin.software.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class AnnotateNaming implements FieldNamingStrategy {
    @Override
    public String translateName(Field f) {
        ParamName annotation = f.getAnnotation(ParamName.class);
        return annotation != null ? annotation.value() : FieldNamingPolicy.IDENTITY.translateName(f);
    }
}
