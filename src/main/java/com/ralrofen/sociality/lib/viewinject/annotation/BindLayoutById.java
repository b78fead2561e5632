/*
 * Runtime-retained annotation for types, carrying a layout identifier as a string so it can be
 * read by reflection.
 */
package com.ralrofen.sociality.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayoutById {
    String layoutId();
}
