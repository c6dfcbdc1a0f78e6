package app.common.tasks.handler.runnables;

import androidx.datastore.preferences.core.d;
import androidx.media3.exoplayer.audio.K;

/** Deferred call on a listener's handler, chosen by its type. Type 25 tells the audio listener that the track of the config argument was released. */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object listener;
    public final Object argument;

    public TaskRunnable(int type, Object listener, Object argument) {
        this.type = type;
        this.listener = listener;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Other types do nothing. Type 25 needs listener to be a d and argument a K, or the casts
        // throw.
        if (type == 25) {
            ((d) listener).onAudioTrackReleased((K) argument);
        }
    }
}
