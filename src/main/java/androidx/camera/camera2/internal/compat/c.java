/*
 * Defers one of many unrelated calls until an executor or handler runs it. The constructor stores
 * a receiver, three arguments and a type code, and run() switches on the type, casts the stored
 * objects and makes that one call. The cases cover camera capture callbacks, processor calls
 * reported through a future completer, a media callback, a network request, checkout screen setup,
 * event scheduling through a transport backend, crash metadata writes, a storage error report, web
 * view client events and PDF page rendering. No state is shared between cases; each run reads only
 * its own instance's fields. Any type outside 0 to 20 reaches the PDF rendering branch.
 */
package androidx.camera.camera2.internal.compat;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.http.SslError;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.camera.camera2.internal.T;
import androidx.camera.core.z;
import androidx.media3.exoplayer.source.F;
import androidx.media3.exoplayer.source.J;

import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.nfc.NfcCardReader;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.payu.otpassist.network.PayUAsyncTaskResponse;
import com.payu.otpassist.network.PayUNetworkData;
import com.payu.otpassist.network.ResponseForwarder;

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import okhttp3.Response;

/**
 * Runnable that holds a receiver and up to three arguments so a call can be posted to an executor
 * or handler and run later. How receiver through third are cast depends on type, so the constructor argument
 * order must match the chosen case.
 */
public final class c implements Runnable {
    // Selects which deferred call run() performs.
    public final int type;
    /**
     * Target of the deferred call. For example it is a capture callback wrapper for types 0 to 2
     * and the checkout activity for type 7.
     */
    public final Object receiver;
    /**
     * For the web view cases 13 to 20, first is always the WebView, and second and third carry
     * that event's details.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Values are stored without checks and nothing is cast until run(), so a type paired with the
     * wrong arguments fails with a ClassCastException only when the Runnable executes, possibly on
     * another thread.
     */
    public c(Object receiver, Object first, Object second, Object third, int type) {
        this.type = type;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Each case returns right after its call, so no case falls into the next. The one
        // exception is 3 and 4, which share their argument casts.
        switch (this.type) {
            // Cases 0 to 2 forward capture events to the callback wrapped in the receiver, on whatever thread
            // runs this Runnable.
            case 0:
                ((CameraCaptureSession.CaptureCallback) ((androidx.camera.camera2.internal.j) this.receiver).b).onCaptureCompleted((CameraCaptureSession) this.first, (CaptureRequest) this.second, (TotalCaptureResult) this.third);
                return;
            case 1:
                ((CameraCaptureSession.CaptureCallback) ((androidx.camera.camera2.internal.j) this.receiver).b).onCaptureProgressed((CameraCaptureSession) this.first, (CaptureRequest) this.second, (CaptureResult) this.third);
                return;
            case 2:
                ((CameraCaptureSession.CaptureCallback) ((androidx.camera.camera2.internal.j) this.receiver).b).onCaptureFailed((CameraCaptureSession) this.first, (CaptureRequest) this.second, (CaptureFailure) this.third);
                return;
            case 3:
            case 4:
                // Types 3 and 4 cast the same three arguments and differ only in the receiver's
                // class. The inner switch on type picks which receiver makes the call.
                z input = (z) this.first;
                Map map = (Map) this.second;
                androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer = (androidx.concurrent.futures.CallbackToFutureAdapter.Completer) this.third;
                switch (this.type) {
                    case 3:
                        androidx.camera.core.processing.c processor = (androidx.camera.core.processing.c) this.receiver;
                        try {
                            // Only a RuntimeException is caught here, and it fails the future
                            // through setException instead of leaving run(). On success the future
                            // completes with null, so a listener learns only that the call
                            // finished.
                            processor.a.e(input, map);
                            completer.set(null);
                            return;
                        } catch (RuntimeException exception) {
                            completer.setException(exception);
                            return;
                        }
                    default:
                        androidx.camera.core.processing.concurrent.e concurrentProcessor = (androidx.camera.core.processing.concurrent.e) this.receiver;
                        try {
                            concurrentProcessor.a.e(input, map);
                            completer.set(null);
                            return;
                        } catch (RuntimeException exception2) {
                            completer.setException(exception2);
                            return;
                        }
                }
            case 5:
                ((J) this.first).o(((androidx.media3.exoplayer.drm.e) this.receiver).a, (F) this.second, (androidx.media3.exoplayer.rtsp.reader.g) this.third);
                return;
            case 6:
                // This case, like 11 to 20, passes the receiver as the first argument of a static
                // method instead of calling an instance method on it.
                com.cashfree.pg.network.BaseNetworkRequest.executeSync((com.cashfree.pg.network.BaseNetworkRequest) this.receiver, (String) this.first, (Map) this.second, (com.cashfree.pg.base.ResponseListener) this.third);
                return;
            case 7:
                // Fills the toolbar from the config response, then builds the payment views, then
                // sets up NFC. second holds the payment modes to show and third holds an extra list that
                // may be null.
                CashfreeNativeCheckoutActivity activity = (CashfreeNativeCheckoutActivity) this.receiver;
                // The config response must carry merchant info and order details, because both are
                // dereferenced below without checks.
                ConfigResponse configResponse = (ConfigResponse) this.first;
                MerchantInfo merchantInfo = configResponse.getMerchantInfo();
                OrderDetails orderDetails = configResponse.getOrderDetails();
                com.cashfree.pg.ui.hidden.checkout.subview.CheckoutToolbar toolbarView = activity.toolbar;
                // One callback, built with code 1, serves both logo paths. The image load listener
                // gets it when a logo URL is loaded, and onScreenReady is called on it directly
                // when there is no logo.
                com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback logoCallback = new com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback(activity, 1);
                com.cashfree.pg.ui.hidden.checkout.subview.LogoLoadListener imageLoadListener = new com.cashfree.pg.ui.hidden.checkout.subview.LogoLoadListener(toolbarView, logoCallback, merchantInfo);
                CFNetworkImageView logoView = toolbarView.logo;
                logoView.setImageLoadListener(imageLoadListener);
                View view = toolbarView.view;
                // The merchant name is filled into a localized resource string through
                // String.format with the default locale.
                String format = String.format(view.getContext().getString(com.cashfree.pg.ui.R.string.cf_pay_merchant), merchantInfo.getMerchantName());
                toolbarView.payToText.setText(format);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Only the exact string USD selects the dollar format. Any other currency code, or
                // a null one, uses the rupee format.
                if ("USD".equals(orderDetails.getOrderCurrency())) {
                    format = String.format(view.getContext().getString(com.cashfree.pg.ui.R.string.cf_usd_pay_text_toolbar), orderDetails.getOrderAmount());
                } else {
                    format = String.format(view.getContext().getString(com.cashfree.pg.ui.R.string.cf_rupee_pay_text_toolbar), orderDetails.getOrderAmount());
                }
                spannableStringBuilder.append(format);
                // Shrinks the last two characters of the amount text to 80% of normal size. The
                // text must be at least two characters long, because a negative start is rejected.
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), spannableStringBuilder.length() - 2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                toolbarView.amountText.setText(spannableStringBuilder);
                // A null or empty logo URL shows the merchant's initial instead. Otherwise the URL
                // is loaded into the logo view, whose load listener was set above.
                if (androidx.camera.core.impl.utils.executor.TextChecks.isNullOrEmpty(merchantInfo.getMerchantLogo())) {
                    toolbarView.showInitial(merchantInfo);
                    logoCallback.onScreenReady();
                } else {
                    logoView.loadUrl(merchantInfo.getMerchantLogo(), 0);
                }
                // second must not be null, since its size is read below. An empty list falls to
                // the loop and creates no payment views.
                ArrayList arrayList = (ArrayList) this.second;
                ArrayList list = (ArrayList) this.third;
                // With exactly one mode, its availability is checked first and its view is
                // activated through open(). With zero or several modes, a view is created for each
                // mode, and none is checked or activated.
                if (arrayList.size() == 1) {
                    CFErrorResponse errorForNoPaymentMode;
                    CFPaymentModes paymentMode = (CFPaymentModes) arrayList.get(0);
                    PaymentModes paymentModes = configResponse.getPaymentModes();
                    // Only UPI and EMI get an availability check, and any other single mode passes
                    // straight through. UPI counts as available when the config's UPI list or the
                    // extra list is non-empty. For example, an empty config list with one extra
                    // entry still passes.
                    switch (paymentMode) {
                        case UPI:
                            if (!paymentModes.getUpi().isEmpty() || (list != null && !list.isEmpty())) {
                                errorForNoPaymentMode = null;
                                break;
                            }
                            errorForNoPaymentMode = CFUtil.getErrorForNoPaymentMode(paymentMode.name());
                            break;
                        // EMI looks only at the config's EMI list and ignores the extra list.
                        case EMI:
                            if (!paymentModes.getEMI().isEmpty()) {
                                errorForNoPaymentMode = null;
                                break;
                            }
                            errorForNoPaymentMode = CFUtil.getErrorForNoPaymentMode(paymentMode.name());
                            break;
                        default:
                            errorForNoPaymentMode = null;
                            break;
                    }
                    // finishWithError does not return from run(), so the NFC setup below still
                    // runs after it.
                    if (errorForNoPaymentMode != null) {
                        activity.finishWithError(errorForNoPaymentMode);
                    } else {
                        android.support.v4.media.session.PaymentModeView paymentView = activity.addPaymentModeView(configResponse, (CFPaymentModes) arrayList.get(0), list);
                        // addPaymentModeView may return null, in which case nothing is activated.
                        if (paymentView != null) {
                            paymentView.open();
                        }
                    }
                } else {
                    // Views are added in the list's order.
                    for (CFPaymentModes mode : (ArrayList<CFPaymentModes>) arrayList) {
                        activity.addPaymentModeView(configResponse, mode, list);
                    }
                }
                // NFC setup only happens when cardForm is set. With an adapter, the reader objects
                // are created and a receiver follows adapter on/off changes. Without one, cardForm
                // is told NFC is unavailable.
                if (activity.cardForm != null) {
                    // getDefaultAdapter returns null on a device without NFC hardware, and that
                    // case takes the unavailable branch below.
                    NfcAdapter defaultAdapter = ((NfcManager) activity.getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
                    if (defaultAdapter != null) {
                        AnalyticsUtil.addEvent(UserEvents.NFC_AVAILABLE);
                        // The state is pushed once from the current adapter here, and the receiver
                        // registered below handles later changes.
                        activity.updateNfcState(defaultAdapter);
                        activity.nfcReaderCallback = new com.cashfree.pg.ui.hidden.checkout.NfcReaderCallback(activity);
                        activity.nfcCardReader = new NfcCardReader();
                        activity.registerReceiver(new com.cashfree.pg.ui.hidden.checkout.NfcStateReceiver(activity, defaultAdapter), new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
                        return;
                    }
                    // On this path the reader callback and card reader fields are not set, so
                    // later NFC code cannot rely on them.
                    activity.cardForm.setNfcState(com.cashfree.pg.ui.hidden.checkout.subview.payment.NfcState.NFC_UNAVAILABLE);
                    return;
                }
                return;
            case 8:
                // Schedules one event. It looks up the backend by the target's name, converts the
                // event through that backend, and hands a task built from the result to the
                // store's k method.
                com.google.android.datatransport.runtime.scheduling.a_2 scheduler = (com.google.android.datatransport.runtime.scheduling.a_2) this.receiver;
                com.google.android.datatransport.runtime.j target = (com.google.android.datatransport.runtime.j) this.first;
                com.google.android.datatransport.h callback = (com.google.android.datatransport.h) this.second;
                com.google.android.datatransport.runtime.i event = (com.google.android.datatransport.runtime.i) this.third;
                Logger logger = com.google.android.datatransport.runtime.scheduling.a_2.f;
                try {
                    // A missing backend is reported to the callback as an IllegalArgumentException
                    // naming it, not thrown.
                    com.google.android.datatransport.runtime.backends.i backend = scheduler.c.a(target.a);
                    if (backend == null) {
                        String str = "Transport backend '" + target.a + "' is not registered";
                        logger.warning(str);
                        callback.d(new IllegalArgumentException(str));
                        return;
                    }
                    ((com.google.android.datatransport.runtime.scheduling.persistence.h) scheduler.e).k(new T(scheduler, target, ((com.google.android.datatransport.cct.c) backend).a(event), 5));
                    // Success is reported as soon as k returns.
                    callback.d(null);
                    return;
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    callback.d(exception);
                    return;
                }
            case 9:
                // Writes up to three pieces of metadata under the id in first, and skips each one
                // that is absent. The string in the AtomicMarkableReference is written only when
                // non-null, and the map and list only when non-empty.
                com.google.firebase.crashlytics.internal.persistence.c store = (com.google.firebase.crashlytics.internal.persistence.c) this.receiver;
                String reference = (String) ((AtomicMarkableReference) store.g_2).getReference();
                String id = (String) this.first;
                com.google.firebase.crashlytics.internal.metadata.h writer = (com.google.firebase.crashlytics.internal.metadata.h) store.b;
                if (reference != null) {
                    writer.j(id, (String) ((AtomicMarkableReference) store.g_2).getReference());
                }
                // second and third must not be null, because isEmpty() is called on both.
                Map map2 = (Map) this.second;
                if (!map2.isEmpty()) {
                    writer.h(id, map2, false);
                }
                List list2 = (List) this.third;
                if (!list2.isEmpty()) {
                    writer.i(id, list2);
                    return;
                }
                return;
            case 10:
                ((com.it_nomads.fluttersecurestorage.b) this.receiver).a.error((String) this.first, (String) this.second, this.third);
                return;
            // Cases 11 and 12 pass the stored values to static helpers in field order: receiver,
            // then first, second and third.
            case 11:
                ResponseForwarder.forward((Response) this.receiver, (PayUAsyncTaskResponse) this.first, (PayUNetworkData) this.second, (String) this.third);
                return;
            case 12:
                FlutterFirebaseCorePlugin.h((FlutterFirebaseCorePlugin) this.receiver, (GeneratedAndroidFirebaseCore.PigeonFirebaseOptions) this.first, (String) this.second, (TaskCompletionSource) this.third);
                return;
            // Cases 13 to 16 go to static helpers of the compat client and 17 to 20 to helpers of
            // the plain client. Each passes its receiver so the helper can act on that instance.
            case 13:
                WebViewClientProxyApi.WebViewClientCompatImpl.t((WebViewClientProxyApi.WebViewClientCompatImpl) this.receiver, (WebView) this.first, (Message) this.second, (Message) this.third);
                return;
            case 14:
                WebViewClientProxyApi.WebViewClientCompatImpl.h((WebViewClientProxyApi.WebViewClientCompatImpl) this.receiver, (WebView) this.first, (SslErrorHandler) this.second, (SslError) this.third);
                return;
            case 15:
                WebViewClientProxyApi.WebViewClientCompatImpl.u((WebViewClientProxyApi.WebViewClientCompatImpl) this.receiver, (WebView) this.first, (WebResourceRequest) this.second, (androidx.webkit.p) this.third);
                return;
            case 16:
                WebViewClientProxyApi.WebViewClientCompatImpl.r((WebViewClientProxyApi.WebViewClientCompatImpl) this.receiver, (WebView) this.first, (WebResourceRequest) this.second, (WebResourceResponse) this.third);
                return;
            case 17:
                WebViewClientProxyApi.WebViewClientImpl.c((WebViewClientProxyApi.WebViewClientImpl) this.receiver, (WebView) this.first, (Message) this.second, (Message) this.third);
                return;
            case 18:
                WebViewClientProxyApi.WebViewClientImpl.n((WebViewClientProxyApi.WebViewClientImpl) this.receiver, (WebView) this.first, (SslErrorHandler) this.second, (SslError) this.third);
                return;
            case 19:
                WebViewClientProxyApi.WebViewClientImpl.r((WebViewClientProxyApi.WebViewClientImpl) this.receiver, (WebView) this.first, (WebResourceRequest) this.second, (WebResourceError) this.third);
                return;
            case 20:
                WebViewClientProxyApi.WebViewClientImpl.l((WebViewClientProxyApi.WebViewClientImpl) this.receiver, (WebView) this.first, (WebResourceRequest) this.second, (WebResourceResponse) this.third);
                return;
            default:
                // Renders PDF pages from the bytes in first into raw pixel buffers at the scale in
                // third. Each finished page is posted to the main thread, followed by a final post
                // that carries either an error message or null.
                net.nfet.flutter.printing.f printing = (net.nfet.flutter.printing.f) this.receiver;
                byte[] pdfData = (byte[]) this.first;
                ArrayList pages = (ArrayList) this.second;
                Double scale = (Double) this.third;
                String error = null;
                try {
                    // PdfRenderer needs a seekable file descriptor, so the bytes are first written
                    // to a temporary file in the cache directory.
                    File tempFile = File.createTempFile("printing", null, printing.a.getCacheDir());
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    fileOutputStream.write(pdfData);
                    fileOutputStream.close();
                    FileInputStream fileInputStream = new FileInputStream(tempFile);
                    PdfRenderer pdfRenderer;
                    try {
                        // dup gives the renderer its own descriptor, separate from the stream's,
                        // so each can be closed on its own.
                        pdfRenderer = new PdfRenderer(ParcelFileDescriptor.dup(fileInputStream.getFD()));
                    } catch (IOException exception) {
                        // Bytes that are not a PDF: the stream and the file are released first.
                        fileInputStream.close();
                        tempFile.delete();
                        throw exception;
                    }
                    // Deleting an open file removes only its name, and the data stays readable
                    // through the open descriptors until they close. A failed delete is only
                    // logged.
                    if (!tempFile.delete()) {
                        Log.e("PDF", "Unable to delete temporary file");
                    }
                    int size;
                    // With a null page list every page is rendered in order. Otherwise only the
                    // listed indices are rendered, in list order and with duplicates kept. For
                    // example, pages [2, 0] renders page 2 and then page 0.
                    if (pages != null) {
                        size = pages.size();
                    } else {
                        size = pdfRenderer.getPageCount();
                    }
                    for (int i = 0; i < size; i++) {
                        int pageIndex;
                        if (pages == null) {
                            pageIndex = i;
                        } else {
                            pageIndex = ((Integer) pages.get(i)).intValue();
                        }
                        // Each index must lie between 0 and the page count minus one, and openPage
                        // rejects any other index.
                        PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
                        // Page sizes are in points, then scaled and truncated toward zero. For
                        // example, a 612 by 792 page gives 1224 by 1584 at scale 2.0 and 306 by
                        // 396 at scale 0.5.
                        int width = Double.valueOf(page.getWidth() * scale.doubleValue()).intValue();
                        int height = Double.valueOf(page.getHeight() * scale.doubleValue()).intValue();
                        Matrix matrix = new Matrix();
                        // The matrix uses the same scale so the page fills the bitmap exactly.
                        matrix.setScale(scale.floatValue(), scale.floatValue());
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // The page is closed before the next openPage, because the renderer allows
                        // only one open page at a time.
                        page.close();
                        // ARGB_8888 uses four bytes per pixel, so the buffer fits the bitmap
                        // exactly. For example, 1224 by 1584 needs 7,755,264 bytes.
                        ByteBuffer buffer = ByteBuffer.allocate(width * 4 * height);
                        bitmap.copyPixelsToBuffer(buffer);
                        // The pixels now live in the buffer, so the bitmap's memory is freed at
                        // once instead of waiting for garbage collection.
                        bitmap.recycle();
                        // Width and height travel with the buffer so the receiver can read its
                        // rows. All these posts share the main looper's queue, so pages arrive in
                        // render order.
                        new Handler(Looper.getMainLooper()).post(new net.nfet.flutter.printing.c(printing, buffer, width, height));
                    }
                    pdfRenderer.close();
                    fileInputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                    error = exception.getMessage();
                }
                // This is queued after any page posts on the same main-thread queue, so a listener
                // sees those pages first. error stays null unless an IOException was caught, in
                // which case it carries that exception's message.
                new Handler(Looper.getMainLooper()).post(new net.nfet.flutter.printing.d(printing, error, 0));
                return;
        }
    }
}
