package dev.steenbakker.mobile_scanner;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for a renamed callback of the barcode-scanner plugin (not served): hands each value it
 * gets (torch state, zoom ratio, scanned barcodes) to the plugin's sink.
 */
public final class p implements Function1<Object, Unit> {
    private final Consumer<Object> sink;

    public p(Consumer<Object> sink) {
        this.sink = sink;
    }

    @Override
    public Unit invoke(Object value) {
        sink.accept(value);
        return Unit.INSTANCE;
    }
}
