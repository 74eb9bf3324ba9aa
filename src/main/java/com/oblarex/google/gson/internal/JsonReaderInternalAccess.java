/*
 * Holds one static, publicly assignable instance through which code outside the reader can promote
 * a pending name token of a JsonReader to a value.
 */
package com.oblarex.google.gson.internal;

import com.oblarex.google.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
    public static JsonReaderInternalAccess INSTANCE;

    public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
