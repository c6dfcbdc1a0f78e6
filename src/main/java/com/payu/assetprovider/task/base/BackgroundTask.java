package com.payu.assetprovider.task.base;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a task once on a single background thread and marks it as finished on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Written from the caller's thread in execute() and from the worker and main threads
     * afterwards, so it is volatile for cross-thread visibility.
     */
    public volatile Status status = Status.PENDING;
    public final AtomicBoolean failed = new AtomicBoolean();
    public final AtomicBoolean started = new AtomicBoolean();

    public final WorkerRunnable<Params, Result> worker;
    public final FutureTask<Result> future;
    public final ExecutorService executor;
    public final Handler mainHandler;

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * Creates a new asynchronous task.
     */
    public BackgroundTask() {
        this((Looper) null);
    }

    public BackgroundTask(Looper callbackLooper) {
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        worker = new WorkerRunnable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                // Set before anything else so done() can tell whether call() ran and already
                // posted a result; without it the result would be posted twice or not at all.
                started.set(true);

                Result result = null;
                if (Thread.currentThread().isAlive()) {
                    try {
                        status = Status.RUNNING;
                        result = doInBackground(params);
                        Binder.flushPendingCommands();
                    } catch (Throwable tr) {
                        failed.set(true);
                        throw tr;
                    } finally {
                        // Runs even when doInBackground throws, so the task always reaches
                        // FINISHED; in that case result is still null.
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

                    // Only reached when call() never ran, because otherwise call() has already
                    // posted from its finally block.
                    if (!started.get()) {
                        postResult(result);
                    } // else call() has already posted the result
                } catch (InterruptedException e) {
                    // interrupted while waiting for the result; ignored

                } catch (ExecutionException e) {
                    // Rethrown on the executor thread, not the caller's; the failed flag is
                    // already set by call().
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // A cancel after call() started needs nothing here, since call()'s finally
                    // block still posts.
                    if (!started.get()) { // cancelled before the worker started
                        postResult(null);
                    }
                }
            }
        };
    }

    /**
     * Executes the task with the specified parameters. The task returns itself (this) so that the caller
     * can keep a reference to it.
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        // Each task owns its own single-thread executor, so tasks never queue behind one another;
        // it is shut down once the task is queued, so its thread ends after the run.

        switch (status) {
            case PENDING: {
                break; // normal case, skip the switch
            }
            case FINISHED: {
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
            case RUNNING: {
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            }
        }

        // Set before submission so a second execute() from the same thread is rejected even if the
        // worker has not started yet.
        status = Status.RUNNING;
        worker.params = params;

        executor.execute(future);
        executor.shutdown();

        return this;
    }

    /**
     * Posts the result of worker to the UI thread, where the task is marked as finished.
     *
     * @param result result of the background work.
     */
    public final void postResult(final Result result) {
        // Always posted to the main looper, whatever looper was passed to the constructor, so
        // FINISHED is only ever set on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundTask.this.onPostExecute(result);
            }
        });
    }

    public abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with the result; overrides must call super or the status never
     * reaches FINISHED.
     */
    public void onPostExecute(Result result) {
        status = Status.FINISHED;
    }

    public abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

}
