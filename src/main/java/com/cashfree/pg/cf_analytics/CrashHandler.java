/*
 * Installs itself as the process-wide uncaught exception handler when constructed, and remembers
 * whichever handler was installed before it. When a thread dies while enabled is true, it walks
 * the throwable's cause chain into ExceptionInfo records, each holding a reversed list of
 * StackFrameInfo. It then sends one fatal CrashReport through CfAnalytics, but only if some
 * frame's class name contains com.cashfree.pg and appKey is set. In every case the crash then goes
 * to the previous handler, or the process exits if there was none.
 */
package com.cashfree.pg.cf_analytics;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.crash.CrashSeverity;
import com.cashfree.pg.cf_analytics.crash.ExceptionInfo;
import com.cashfree.pg.cf_analytics.crash.StackFrameInfo;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Sending is skipped while this is null, and UiChannel.onResult sets it back to null.
     */
    public String appKey;

    /**
     * Starts false, so a fresh handler only forwards crashes to the previous handler and reports
     * nothing.
     */
    public boolean enabled = false;

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(final Thread crashedThread, final Throwable throwable) {
        if(enabled) {
            long crashedThreadId = crashedThread.getId();

            ArrayList<ExceptionInfo> exceptionList = new ArrayList<>();
            Throwable currentThrowable = throwable;
            boolean fromApp = false;

            // Each pass records one throwable, outermost first, so the root cause ends up last in
            // exceptionList. A null throwable gives an empty list and no report.
            while (currentThrowable != null) {
                ArrayList<StackFrameInfo> stackTraces = new ArrayList<>();

                for (StackTraceElement element : currentThrowable.getStackTrace()) {

                    StackFrameInfo stackFrameInfo = new StackFrameInfo(
                            element.getMethodName(),
                            element.getLineNumber(),
                            element.getClassName(),
                            element.getFileName(),
                            element.getFileName()
                    );

                    if (element.getClassName().contains("com.cashfree.pg")) {
                        stackFrameInfo.fromApp = true;
                        fromApp = true;
                    }

                    stackTraces.add(stackFrameInfo);
                }

                // Reversed so that the throwing frame comes last. For example, a trace [Foo.bar,
                // Main.run] becomes [Main.run, Foo.bar].
                Collections.reverse(stackTraces);

                exceptionList.add(new ExceptionInfo(
                        currentThrowable.getClass().getSimpleName(),
                        currentThrowable.getMessage(),
                        currentThrowable.getClass().getPackage() != null ? currentThrowable.getClass().getPackage().getName() : "unknown",
                        stackTraces,
                        crashedThreadId
                ));

                currentThrowable = currentThrowable.getCause();
            }

            // fromApp can only be true after at least one entry was added, so lastIndex is never
            // negative here.
            if(fromApp && appKey != null) {
                int lastIndex = exceptionList.size() - 1;
                exceptionList.get(lastIndex).fromApp = false;

                JSONArray array = new JSONArray();
                for (ExceptionInfo exceptionInfo : exceptionList) {
                    array.put(exceptionInfo.toJSON());
                }

                ExceptionInfo lastException = exceptionList.get(lastIndex);
                int frameCount = lastException.stackFrames.size();
                String culprit;
                if (frameCount > 0) {
                    // After the reversal, the last frame is where the root cause was thrown, which
                    // gives a culprit such as "bar in Foo".
                    StackFrameInfo frame = (StackFrameInfo) lastException.stackFrames.get(frameCount - 1);
                    culprit = frame.methodName + " in " + frame.className;
                } else {
                    culprit = "Unknown culprit - No stack traces available";
                }

                CfAnalytics.instance.sendCrashReport(new CrashReport(appKey,
                        array.toString(), CrashSeverity.fatal.name(),
                        culprit, System.currentTimeMillis()), null);
            }
        }

        // Runs even when reporting is disabled or was skipped, so the usual crash handling still
        // happens.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(crashedThread, throwable);
        } else {
            System.exit(10);
        }
    }
}
