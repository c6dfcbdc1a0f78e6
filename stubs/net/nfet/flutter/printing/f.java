package net.nfet.flutter.printing;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the printing plugin's job: context a; the pages and the end it sends to the Dart side. */
public final class f {
    public final Context a;
    public final List<ByteBuffer> pages = new ArrayList<>();
    public final List<int[]> sizes = new ArrayList<>();
    public boolean ended;
    public String error;

    public f(Context context) {
        this.a = context;
    }
}
