package ru.melritra.pandora.gson;

import unnamed.ago;
import unnamed.agp;

/**
 * Drops every field marked with Exclude and keeps every class.
 */
public class AnnotationExclusionStrategy implements ago {
    @Override
    public boolean shouldSkipField(agp f) {
        return f.a(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
