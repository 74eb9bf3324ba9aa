/*
 * Marks a field at runtime with two flags, both true by default, saying whether it takes part in
 * serialization and in deserialization.
 */
package com.oblarex.google.gson.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Expose {
    boolean serialize() default true;

    boolean deserialize() default true;
}
