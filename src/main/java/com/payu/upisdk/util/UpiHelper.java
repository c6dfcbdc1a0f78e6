package com.payu.upisdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.pm.PackageInfoCompat;

import com.payu.upisdk.R;
import com.payu.upisdk.Upi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the SDK, shared with the app modules (com.payu.gpay, com.payu.phonepe,
 * com.payu.samsungpay): post data, analytics events, the modules' static fields, the backend at
 * Upi.baseUrl, and the steps of an app payment (availability check, intent to the app, its result).
 */
public class UpiHelper {
    /**
     * The nonzero codes AvailabilityListener receives; 0 means the app can pay.
     */
    public static final int NOT_INSTALLED = 1;
    public static final int OLD_VERSION = 2;
    public static final int REFUSED = 3;

    /**
     * Gives each registry key its own number, so two launches never share a key.
     */
    private static final AtomicInteger LAUNCHES = new AtomicInteger();
    /**
     * One client for every backend call: 10 s to connect and 30 s to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** Gets the backend's JSON answer on the main thread; null when it could not be had. */
    public interface BackendListener {
        void onAnswer(JSONObject answer);
    }

    /** Gets 0 when the app can pay, else NOT_INSTALLED, OLD_VERSION or REFUSED and why. */
    public interface AvailabilityListener {
        void onResult(int code, String message);
    }

    /** How the payment sent to an app ended. */
    public interface AppPaymentListener {
        /** The app's answer (txnId=..&Status=..&txnRef=..), or null when the user came back without one. */
        void onAppResult(Intent request, String response);

        /** The backend refused the payment or could not be reached. */
        void onError(int code, String message);

        /** No app on the device takes the payment intent. */
        void onNoApp();
    }

    /**
     * "ts" holds epoch milliseconds. Returns null only if building the JSON fails.
     */
    public static String getAnalyticsEvent(Context context, String eventKey, String eventValue, String merchantKey, String txnId) {
        try {
            return new JSONObject().put("event_key", eventKey).put("event_value", eventValue)
                    .put("merchant_key", merchantKey).put("txnid", txnId)
                    .put("package_name", context.getPackageName()).put("ts", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The value of a name in key=value&... post data; names match ignoring case (txnid, txnId). */
    public String getValueFromPostData(String postData, String name) {
        if (postData == null) {
            return null;
        }
        // Only the first '=' splits a pair, so values may contain '='. Pairs with no name are
        // skipped, and the first match wins: "TXNID" in "txnid=a%3Db&x=1" gives "a=b".
        for (String pair : postData.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
                return decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    /** Sets a static field of a module class loaded by name; throws when the module is absent. */
    public void setStaticField(String className, Object value, String fieldName) throws Exception {
        // The field must be declared on that class itself, not inherited. A null target means it
        // must be static.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** POSTs the form body to Upi.baseUrl + path. */
    public static void post(String path, String form, BackendListener listener) {
        // The listener always runs on the main thread, on the error paths too.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // An unparseable address, such as an unset baseUrl, makes the builder throw
            // IllegalArgumentException, which is caught below.
            Request request = new Request.Builder().url(Upi.baseUrl + path)
                    .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggingUtils.log("Backend " + path + " failed: " + e.getMessage());
                    main.post(() -> listener.onAnswer(null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject answer;
                    try {
                        // The HTTP status is not checked; only whether the body parses as JSON
                        // decides. A non-JSON body gives null.
                        answer = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        answer = null;
                    }
                    // The lambda needs a final copy.
                    JSONObject result = answer;
                    main.post(() -> listener.onAnswer(result));
                }
            });
        } catch (IllegalArgumentException e) {
            LoggingUtils.log("Backend address " + Upi.baseUrl + " unusable: " + e.getMessage());
            main.post(() -> listener.onAnswer(null));
        }
    }

    /**
     * An app can pay when it is installed at minVersion or later and the backend accepts the
     * merchant for it; the hash is the merchant's over key|upi_app_availability|userCredentials.
     */
    public static void checkAppAvailability(Context context, String app, String packageName, long minVersion,
                                            String paymentOptionHash, String merchantKey, String userCredentials,
                                            AvailabilityListener listener) {
        long version;
        try {
            version = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            listener.onResult(NOT_INSTALLED, packageName + " is not installed");
            return;
        }
        // An app that is too old is refused without asking the backend.
        if (version < minVersion) {
            listener.onResult(OLD_VERSION, packageName + " " + version + " is older than " + minVersion);
            return;
        }
        // The app name is sent unencoded, so it must need no escaping.
        String form = "key=" + encode(merchantKey) + "&app=" + app + "&var1=" + encode(userCredentials)
                + "&hash=" + encode(paymentOptionHash);
        post("/upi/availability", form, answer -> {
            // optInt gives 0 when status is missing, so only an explicit 1 counts as acceptance.
            if (answer != null && answer.optInt("status") == 1) {
                listener.onResult(0, null);
            } else {
                listener.onResult(REFUSED, answer == null ? "backend unreachable" : answer.optString("msg"));
            }
        });
    }

    /**
     * Sends the payment to the app: the backend takes the post data and answers the upi:// intent,
     * which goes to packageName; the app's answer comes back through the activity's result path.
     * The progress view, if any, shows until the intent is sent.
     */
    public static void payThroughApp(Activity activity, String packageName, String form, View progressView,
                                     AppPaymentListener listener) {
        // Shown before the request and dismissed on every branch of the answer.
        Dialog progress = showProgress(activity, progressView);
        post("/upi/pay", form, answer -> {
            if (progress != null) {
                progress.dismiss();
            }
            if (answer == null || answer.optInt("status") != 1) {
                listener.onError(REFUSED, answer == null ? "backend unreachable" : answer.optString("msg"));
                return;
            }
            Intent request = new Intent(Intent.ACTION_VIEW, Uri.parse(answer.optString("intentURIData")))
                    .setPackage(packageName);
            launchApp(activity, request, listener);
        });
    }

    /** Sends the intent to the app again, e.g. when the user goes on paying after coming back. */
    public static void launchApp(Activity activity, Intent request, AppPaymentListener listener) {
        // Checked first so that a missing app reaches onNoApp instead of failing the launch.
        if (request.resolveActivity(activity.getPackageManager()) == null) {
            listener.onNoApp();
            return;
        }
        launchForResult(activity, request, result -> {
            Intent data = result.getData();
            // A result without data, e.g. after the user comes back, gives a null response.
            listener.onAppResult(request, data == null ? null : data.getStringExtra("response"));
        });
    }

    /** Starts the intent from the host activity (a ComponentActivity) and hands back its result once. */
    public static void launchForResult(Activity activity, Intent intent, ActivityResultCallback<ActivityResult> callback) {
        // A holder, so the result callback can reach the launcher registered in the same
        // statement.
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        // A host that is not a ComponentActivity throws here. Registering without a lifecycle
        // owner means the launcher must unregister itself.
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "payu_upi_" + LAUNCHES.incrementAndGet(), new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Unregistered before the callback, so each launch delivers its result once
                    // and frees its key.
                    launcher.get().unregister();
                    callback.onActivityResult(result);
                }));
        launcher.get().launch(intent);
    }

    /** Asks whether to cancel the payment after the user came back without paying. */
    public static void confirmBack(Activity activity, Runnable approve, Runnable dismiss) {
        // Not cancelable, so back or a touch outside cannot close it without a choice.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.payu_upi_cancel_payment)
                .setPositiveButton(R.string.payu_upi_cancel_yes, (dialog, which) -> approve.run())
                .setNegativeButton(R.string.payu_upi_cancel_no, (dialog, which) -> dismiss.run())
                .setCancelable(false)
                .show();
    }

    /** The app's answer as JSON, one member per key=value pair. */
    public static String responseJson(String response) {
        JSONObject json = new JSONObject();
        try {
            // Pairs without a name are skipped, and a repeated name keeps its last value:
            // "txnId=1&Status=SUCCESS" gives {"txnId":"1","Status":"SUCCESS"}.
            for (String pair : response.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    json.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        } catch (JSONException ignored) {
            // names are never null here
        }
        return json.toString();
    }

    /** Whether the app's answer says the payment went through. */
    public static boolean isSuccess(String response) {
        // Name and value both match ignoring case. A null response or a missing Status gives
        // false.
        return "SUCCESS".equalsIgnoreCase(new UpiHelper().getValueFromPostData(response, "Status"));
    }

    public static String encode(String value) {
        try {
            // Null is sent as an empty value; a space becomes '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            // '+' decodes to a space. A malformed escape such as "%zz" gives back the raw value.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Shows the checkout's progress view, if any, until the caller dismisses it. */
    public static Dialog showProgress(Activity activity, View view) {
        // A view that already has a parent cannot become a dialog's content, so no dialog is shown
        // for it.
        if (view == null || view.getParent() != null) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        // Only the caller's dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
