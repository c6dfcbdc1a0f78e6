package androidx.credentials.playservices;

import android.app.Activity;

/** Stand-in for the credentials library's hidden activity, whose members here are renamed: c is its request code. */
public class HiddenActivity extends Activity {
    public static final int c = 1;
}
