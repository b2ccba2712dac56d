package com.lenovo.smartframe.net;

import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements h.a.v.c {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void e(Object objectt) {
        function.invoke(objectt);
    }
}
