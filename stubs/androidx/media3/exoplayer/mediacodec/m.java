package androidx.media3.exoplayer.mediacodec;

import android.os.Bundle;

import androidx.media3.decoder.c;

/** Stand-in for media3's codec buffer enqueuer. */
public interface m {
    void e(int index, int size, long presentationTimeUs, int flags);

    void a(int index, c info, long presentationTimeUs, int flags);

    void b(Bundle parameters);

    void start();

    void flush();

    void shutdown();

    void h();
}
