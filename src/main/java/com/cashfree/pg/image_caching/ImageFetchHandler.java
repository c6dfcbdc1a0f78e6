/*
 * Holds five untyped slots whose meaning depends on which callback runs. As an EventCallback it
 * receives the result of a cached image lookup: found bytes go straight to the CFNetworkImageView.
 * Otherwise it starts a single GET for the URL on the ThreadHandler's executor, with a listener
 * that carries the cache, handler, URL and view. As a Continuation it checks the installation-ID
 * and token tasks, then calls a(...) on the first slot and returns a Task for the response.
 * Callers must fill the slots in the order each method casts them, or a ClassCastException
 * follows.
 */
package com.cashfree.pg.image_caching;

import androidx.media3.exoplayer.ThreadHandler;
import androidx.media3.extractor.ogg.ImageCache;

import com.cashfree.pg.base.EventCallback;
import com.cashfree.pg.cf_analytics.NetworkConnectivityChecker;
import com.cashfree.pg.cf_analytics.handler.ImageFetchResponseListener;
import com.cashfree.pg.cf_analytics.network.ImageFetchRequest;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.RetryPolicy;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.E;
import com.google.firebase.remoteconfig.f;
import com.google.firebase.remoteconfig.h;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class ImageFetchHandler implements EventCallback, Continuation {
    /**
     * Slots for onEvent are cache, view, ThreadHandler, URL string and connectivity checker. Slots
     * for then are the i object, ID task, token task, Date and HashMap.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ImageFetchHandler(Object first, Object second, Object third, Object fourth, Object fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public void onEvent(Serializable serializable) {
        byte[] bytes = (byte[]) serializable;
        CFNetworkImageView imageView = (CFNetworkImageView) this.second;
        ImageCache imageCache = (ImageCache) this.first;
        if (bytes != null) {
            // Calling getClass() throws NullPointerException when the cache slot is null, before
            // the view is touched.
            imageCache.getClass();
            imageView.onImageFetchSuccess(bytes);
            return;
        }
        imageCache.getClass();
        ThreadHandler handler = (ThreadHandler) this.third;
        String url = (String) this.fourth;
        ImageFetchResponseListener imageFetchResponseListener = new ImageFetchResponseListener(imageCache, handler, url, imageView);
        ExecutorService executor = handler.executor;
        RetryPolicy retryPolicy = new RetryPolicy(1, false);
        NetworkRequest imageFetchRequest = new ImageFetchRequest(url, ContentType.APPLICATION_JSON, retryPolicy, executor, NetworkRequest.GET);
        imageFetchRequest.setResponseListener(imageFetchResponseListener);
        imageFetchRequest.setNetworkChecks((NetworkConnectivityChecker) this.fifth);
        imageFetchRequest.execute(url, null);
    }

    @Override
    public Object then(Task task) {
        Date date = (Date) this.fourth;
        HashMap map = (HashMap) this.fifth;
        com.google.firebase.remoteconfig.internal.i fetchHandler = (com.google.firebase.remoteconfig.internal.i) this.first;
        fetchHandler.getClass();
        Task installationIdTask = (Task) this.second;
        Task tokenTask = (Task) this.third;
        Task result;
        // The ID task is checked before the token task, so when both failed only the ID failure is
        // reported. A task that has not completed counts as unsuccessful.
        if (!installationIdTask.isSuccessful()) {
            result = Tasks.forException(new f("Firebase Installations failed to get installation ID for fetch.", installationIdTask.getException()));
        } else if (!tokenTask.isSuccessful()) {
            result = Tasks.forException(new f("Firebase Installations failed to get installation auth token for fetch.", tokenTask.getException()));
        } else {
            String installationId = (String) installationIdTask.getResult();
            String token = ((com.google.firebase.installations.a_2) tokenTask.getResult()).a_5;
            try {
                com.google.firebase.remoteconfig.internal.g fetchResponse = fetchHandler.a(installationId, token, date, map);
                // A nonzero a field returns the response as an already finished task. Zero chains
                // work from fetchHandler.f on executor c, wrapping the response in E.
                if (fetchResponse.a != 0) {
                    result = Tasks.forResult(fetchResponse);
                } else {
                    result = fetchHandler.f.d(fetchResponse.b).onSuccessTask(fetchHandler.c, new E(fetchResponse, 4));
                }
            } catch (h e) {
                result = Tasks.forException(e);
            }
        }
        return result;
    }
}
