package com.lorriren.xxvideomp4.model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DelayedTask<D> {
    private DataHolder<D> result;
    private boolean started = false;
    private int delayMillis = 0;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Deliver results
     */
    private Runnable deliverRunnable = new Runnable() {
        @Override
        public void run() {
            onResult(result);
        }
    };


    /**
     * Runs the task in the background, then posts the result delivery to the main thread
     */
    private Runnable runTaskRunnable = new Runnable() {
        @Override
        public void run() {
            result = process(new DataHolder<D>());
            mainHandler.postDelayed(deliverRunnable, delayMillis);
        }
    };

    /**
     * Handles the task, returns the result
     */
    protected abstract DataHolder<D> process(DataHolder<D> preResult);

    /**
     * Called on the main thread with the result
     */
    protected void onResult(DataHolder<D> result) {
    }

    /**
     * Execute the task; a task can only run once
     */
    public synchronized void execute() {
        if (started)
            throw new RuntimeException("This task has been run\uff0cThis task has been run");
        started = true;

        //Scheduling task
        executor.execute(runTaskRunnable);
    }
}
