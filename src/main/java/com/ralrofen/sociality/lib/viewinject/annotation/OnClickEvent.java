/*
 * Runtime-retained method annotation that MasonViewUtils.inject reads to attach click listeners;
 * the marked method receives the clicked View.
 */
package com.ralrofen.sociality.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClickEvent {
    /**
     * View ids named as strings, not as resource ints.
     */
    String[] ids();
}
