/*
 * Marks a type at runtime with the JSON data path it binds to, which code can read back through
 * reflection.
 */
package com.ralrofen.sociality.lib.mustache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindMustacheByName
{
	String dataPath(); // 绑定的json数据路径
}
