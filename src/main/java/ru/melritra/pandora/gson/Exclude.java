/*
 * Marks a field for AnnotationExclusionStrategy to skip; runtime retention lets Gson see it by
 * reflection.
 */
package ru.melritra.pandora.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Exclude {
}
