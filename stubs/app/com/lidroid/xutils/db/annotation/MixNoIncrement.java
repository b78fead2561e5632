// Stand-in for the annotation com.lidroid.xutils.db.annotation.MixNoIncrement of the app's xUtils 2 build: a plain column the app sets itself.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MixNoIncrement {
}
