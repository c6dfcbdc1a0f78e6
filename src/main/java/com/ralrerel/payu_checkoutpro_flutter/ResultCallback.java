package com.ralrerel.payu_checkoutpro_flutter;

import androidx.camera.core.s0;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.payu.base.models.ErrorResponse;

import dev.steenbakker.mobile_scanner.p;
import dev.steenbakker.mobile_scanner.z;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * One class shared by several Kotlin callbacks; type picks which receiver type and argument type
 * apply, and a mismatch fails with a cast exception.
 */
public final class ResultCallback implements Function1 {
    public final int type;
    public final Object receiver;

    public ResultCallback(Object receiver, int type) {
        this.type = type;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.type) {
            case 0:
                // A null error is dropped without reaching the plugin.
                ErrorResponse errorResponse = (ErrorResponse) p0;
                if (errorResponse != null) {
                    ((CheckoutProPlugin) this.receiver).sendError(errorResponse);
                }
                return Unit.INSTANCE;
            // Type 1 passes an integer, type 2 a double taken from the camera object, to the
            // same receiver type.
            case 1:
                ((p) this.receiver).invoke((Integer) p0);
                return Unit.INSTANCE;
            case 2:
                ((p) this.receiver).invoke(Double.valueOf(((s0) p0).d()));
                return Unit.INSTANCE;
            // Any other type treats the argument as a barcode list and converts each barcode
            // before handing over the results.
            default:
                Iterable<Barcode> barcodes = (List<Barcode>) p0;
                // Presizes the list to the count of input barcodes; an empty input yields an empty
                // list.
                List<Object> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(barcodes, 10));
                for (Barcode barcode : barcodes) {
                    results.add(z.c(barcode));
                }
                ((p) this.receiver).invoke(results);
                return Unit.INSTANCE;
        }
    }
}
