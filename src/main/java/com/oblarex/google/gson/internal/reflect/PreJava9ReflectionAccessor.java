/*
 * Makes any reflective member usable by calling setAccessible(true) on it directly, with no
 * further checks.
 */
package com.oblarex.google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

final class PreJava9ReflectionAccessor extends ReflectionAccessor {

    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
