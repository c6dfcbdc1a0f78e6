package com.payu.checkoutpro.handlers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.payu.checkoutpro.listeners.PaymentResultListener;

import kotlin.jvm.functions.Function0;

public final class NavigationDispatcher<H> {
    public PaymentResultListener<? super H> listener;
    public Handler mainHandler;
    public Handler workerHandler;

    public NavigationDispatcher(PaymentResultListener<? super H> listener) {
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must be called from one thread only; the lazy creation of workerHandler is not synchronized.
     */
    public final void dispatch(Function0<H> task) {
        // The worker thread is created on first use and quit once a result is delivered; the next
        // dispatch starts a new one.
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("payu_navigation_handler");
            workerThread.start();

            Looper looper = workerThread.getLooper();
            workerHandler = new Handler(looper);
        }
        workerHandler.post(() -> computeAndPost(task, this));
    }

    public static final <H> void computeAndPost(Function0<H> task, NavigationDispatcher<H> dispatcher) {
        H result = task.invoke();
        // The result is computed off the main thread and delivered on it, so the listener always
        // runs on the main thread.
        dispatcher.mainHandler.post(() -> deliverResult(dispatcher, result));
    }

    public static final <H> void deliverResult(NavigationDispatcher<H> dispatcher, H result) {
        PaymentResultListener<? super H> paymentResultListener = dispatcher.listener;
        if (paymentResultListener != null) {
            paymentResultListener.onResult(result);
        }

        // quitSafely lets already queued messages finish. workerHandler is reset so a later
        // dispatch() starts a new worker instead of posting to a dead looper.
        Handler handler = dispatcher.workerHandler;

        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quitSafely();
            }
            dispatcher.workerHandler = null;
        }
    }
}
