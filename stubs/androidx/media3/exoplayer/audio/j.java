package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

/** Stand-in for media3's routed audio device: a. */
public final class j {
    public final AudioDeviceInfo a;

    public j(AudioDeviceInfo device) {
        this.a = device;
    }
}
