package app.common.tasks.handler.runnables;

import androidx.datastore.preferences.core.d;
import androidx.media3.exoplayer.audio.K;

/** Deferred call on a listener's handler, chosen by type a. Type 25 tells the audio listener b that the track of config c was released. */
public final class TaskRunnable implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public TaskRunnable(int type, Object listener, Object argument) {
        this.a = type;
        this.b = listener;
        this.c = argument;
    }

    @Override
    public void run() {
        if (a == 25) {
            ((d) b).onAudioTrackReleased((K) c);
        }
    }
}
