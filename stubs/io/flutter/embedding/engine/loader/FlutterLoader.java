package io.flutter.embedding.engine.loader;

import android.os.Handler;

/** Stand-in for the Flutter engine's loader: a() finishes its set-up, then runs the step on the handler. */
public final class FlutterLoader {
    public boolean initialized;

    public void a(Handler handler, Runnable whenDone) {
        initialized = true;
        handler.post(whenDone);
    }
}
