package com.qualara.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network jobs off the main thread.
 */
public enum JobRunner {
    instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(job -> {
        Thread thread = new Thread(job, "RhythmSDK job");
        thread.setDaemon(true);
        return thread;
    });

    public void submit(Runnable job) {
        executor.execute(job);
    }
}
