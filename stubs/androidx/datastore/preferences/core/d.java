package androidx.datastore.preferences.core;

import androidx.media3.exoplayer.audio.K;

/** Stand-in for media3's audio-sink listener, merged under this name: hears that a track was released. */
public interface d {
    void onAudioTrackReleased(K config);
}
