package app.common.support.view.input;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/** Rich content an input method commits (an image, a GIF): info. */
public final class ContentInfoHolder {
    public final InputContentInfoCompat info;

    public ContentInfoHolder(InputContentInfoCompat info) {
        this.info = info;
    }

    /** Takes content an input method commits: true when it was taken. */
    public interface Listener {
        /**
         * Returning false reports the content as not taken; flags and options come from the input
         * method as given.
         */
        boolean onCommitContent(ContentInfoHolder contentInfo, int flags, Bundle options);
    }
}
