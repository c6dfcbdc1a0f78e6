package androidx.media3.exoplayer;

import androidx.media3.common.H;

/**
 * Stand-in for media3's player: L its media metadata; I() applies an audio-focus player command
 * (1 play, 0 wait, -1 don't play) with a change reason; n() the current reason.
 */
public class I {
    public H L;
    public int playerCommand = 1;
    public int reason = 1;

    public void I(int command, int changeReason, int currentReason) {
        playerCommand = command;
        reason = changeReason;
    }

    public int n() {
        return reason;
    }
}
