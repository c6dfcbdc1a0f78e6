package androidx.emoji2.viewsintegration;

import android.widget.TextView;

/** Stand-in for emoji2's text-view helper internals (renamed): the text view a it serves. */
public final class g {
    public final TextView a;

    public g(TextView textView) {
        this.a = textView;
    }
}
