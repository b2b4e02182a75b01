/*
 * Marks a field with the JSON name AnnotateNaming should use. Runtime retention is what lets
 * getAnnotation find it through reflection.
 */
package com.obtelin.software.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配合AnnotateNaming在Gson序列化中指定字段名
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamName {
    String value();
}
