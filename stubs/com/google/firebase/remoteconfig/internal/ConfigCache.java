package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config's cache of fetched configs (outside code): d() keeps them.
 */
public final class ConfigCache {
    public Object fetched;

    public Task d(Object configs) {
        fetched = configs;
        return Tasks.forResult(configs);
    }
}
