package androidx.media3.exoplayer;

import androidx.media3.common.e;

/**
 * Stand-in for media3's audio-focus manager: attributes d, player control c; c(state) sets the
 * focus state (4 ducks the volume), a() gives the focus up.
 */
public final class d {
    public e d;
    public F c;
    public int state;
    public float volume = 1f;
    public boolean focusGivenUp;

    public d(e attributes, F playerControl) {
        this.d = attributes;
        this.c = playerControl;
    }

    public void c(int newState) {
        state = newState;
        volume = newState == 4 ? 0.2f : 1f;
    }

    public void a() {
        focusGivenUp = true;
    }
}
