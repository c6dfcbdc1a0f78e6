/*
 * Runs a one-shot task in the style of AsyncTask. execute or executeOnExecutor runs onPreExecute
 * on the calling thread, then a FutureTask wrapping WorkerCallable runs doInBackground on the
 * executor, and the result is posted to a Handler where onPostExecute runs. The status, cancelled
 * and taskInvoked fields are shared by the calling thread, the worker thread and the future's done
 * hook. Together they post a result exactly once, whether the task ran, failed or was cancelled
 * before starting.
 */
package com.payu.socketverification.core.base;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Moves from PENDING to RUNNING in executeOnExecutor and to FINISHED only in the base
     * onPostExecute; it is volatile because the worker thread also writes it.
     */
    public volatile Status status = Status.PENDING;
    public final WorkerCallable<Params, Result> worker;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final ExecutorService serialExecutor;
    public final FutureTask<Result> future;
    public final Handler handler;

    public BackgroundTask() {
        this((Looper) null);
    }

    public BackgroundTask(Handler handler) {
        this(handler != null ? handler.getLooper() : null);
    }

    public BackgroundTask(Looper looper) {
        serialExecutor = Executors.newSingleThreadExecutor();
        // A null looper or the main looper gives a main-thread handler, so by default
        // onPostExecute runs on the UI thread; any other looper gets its own handler.
        handler = (looper == null || looper == Looper.getMainLooper())
                ? new Handler(Looper.getMainLooper())
                : new Handler(looper);
        worker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                taskInvoked.set(true);
                Result result = null;
                if (Thread.currentThread().isAlive()) {
                    try {
                        status = Status.RUNNING;
                        result = doInBackground(params);
                        Binder.flushPendingCommands();
                    } catch (Throwable tr) {
                        // A failing doInBackground marks the task cancelled, and the finally block
                        // still posts a null result before the exception reaches the future.
                        cancelled.set(true);
                        throw tr;
                    } finally {
                        postResult(result);
                    }
                }
                return result;
            }
        };
        future = new FutureTask<Result>(worker) {
            @Override
            public void done() {
                try {
                    Result result = get();
                    // Deliver only if the worker never ran and so never posted a result itself
                    if (!taskInvoked.get()) {
                        postResult(result);
                    }
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    // The failure is rethrown from done() on the executor thread, wrapped with its
                    // cause.
                    throw new RuntimeException(
                            "An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // If the task was cancelled before the worker started, nothing has been posted
                    // yet, so null is delivered; if the worker had started, its finally block
                    // already posted.
                    if (!taskInvoked.get()) {
                        postResult(null);
                    }
                }
            }
        };
    }

    public final Status getStatus() {
        return status;
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    /**
     * An override that skips super leaves status at RUNNING.
     */
    public void onPostExecute(Result result) {
        status = Status.FINISHED;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so isCancelled is true even when
        // future.cancel returns false, for example after completion.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        // Also true after doInBackground threw.
        return cancelled.get();
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        executeOnExecutor(serialExecutor, params);
        // The executor serves this single run, so its thread ends once the run is done.
        serialExecutor.shutdown();
        return this;
    }

    public final void postResult(final Result result) {
        handler.post(() -> deliverResult(result));
    }

    private void deliverResult(Result result) {
        onPostExecute(result);
    }

    @SafeVarargs
    public final void onProgressUpdate(Progress... values) {
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                            Params... params) {
        // A second run is refused: RUNNING or FINISHED throws IllegalStateException, so each
        // instance executes once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        status = Status.RUNNING;
        onPreExecute();
        // Params are stored on the callable before submission, so doInBackground sees them when it
        // runs.
        worker.params = params;
        exec.execute(future);
        return this;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }
}
