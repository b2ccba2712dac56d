package com.lenovo.smartframe.gallery;

import g.f.b.e_2;

import i.y.c.a;
import i.y.d.k_2;

/**
 * INSTANCE is the only instance used here. Any sharing depends on the caller, because invoke
 * builds a new object each time.
 */
final class GsonFactory extends k_2<e_2> implements a<e_2> {
    public static final GsonFactory INSTANCE = new GsonFactory();

    GsonFactory() {
        super(0);
    }

    @Override
    public final e_2 invoke() {
        // This is a new default e_2 with no configuration.
        return new e_2();
    }
}
