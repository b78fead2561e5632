/*
 * Runtime-retained annotation for fields, carrying a view id string and an optional parent id that
 * defaults to empty.
 */
package com.ralrofen.sociality.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindViewById {
    String id();
    String parentId() default "";
}
