package androidx.media3.common;

import androidx.media3.common.text.c;

/** Stand-in for media3's player listener: the events the player posts. */
public interface Q {
    default void onMediaMetadataChanged(H metadata) {
    }

    default void onAudioAttributesChanged(e attributes) {
    }

    default void onCues(c cues) {
    }

    default void onMetadata(J metadata) {
    }
}
