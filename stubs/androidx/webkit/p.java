package androidx.webkit;

/** Stand-in for the webkit compat library's resource error (not served): code a, description b. */
public final class p {
    public final int a;
    public final CharSequence b;

    public p(int errorCode, CharSequence description) {
        this.a = errorCode;
        this.b = description;
    }
}
