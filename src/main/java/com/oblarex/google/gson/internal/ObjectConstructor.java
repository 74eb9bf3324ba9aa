/*
 * A factory contract: each call to construct returns an instance of T.
 */
package com.oblarex.google.gson.internal;

public interface ObjectConstructor<T> {
    T construct();
}
