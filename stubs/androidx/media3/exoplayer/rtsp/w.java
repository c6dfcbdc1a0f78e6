package androidx.media3.exoplayer.rtsp;

import androidx.media3.exoplayer.upstream.l;

/** Stand-in for a media3 loadable of another source (a type only). */
public final class w implements l {
}
