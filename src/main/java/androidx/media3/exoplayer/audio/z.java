/*
 * Sets an AudioTrack's preferred device from device.a, or null when device is null.
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;

public abstract class z {
    public static void setPreferredDevice(AudioTrack audioTrack, j device) {
        audioTrack.setPreferredDevice(device == null ? null : device.a);
    }
}
