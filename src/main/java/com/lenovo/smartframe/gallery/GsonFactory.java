package com.lenovo.smartframe.gallery;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * INSTANCE is the only instance used here. Any sharing depends on the caller, because invoke
 * builds a new object each time.
 */
final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonFactory INSTANCE = new GsonFactory();

    GsonFactory() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        // This is a new default Gson with no configuration.
        return new Gson();
    }
}
