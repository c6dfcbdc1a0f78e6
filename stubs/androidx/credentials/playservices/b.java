package androidx.credentials.playservices;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

/** Stand-in for the credentials library's success step: shows Play services' sign-in screen from the activity a. */
public final class b {
    public final HiddenActivity a;

    public b(HiddenActivity activity) {
        this.a = activity;
    }

    public void invoke(Object result) {
        try {
            a.startIntentSenderForResult(((PendingIntent) result).getIntentSender(), HiddenActivity.c, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            // Reports no failure result, unlike the library.
            Log.e("HiddenActivity", "Failed to send pending intent for result", e);
            a.finish();
        }
    }
}
