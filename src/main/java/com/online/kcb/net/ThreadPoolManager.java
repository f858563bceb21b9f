/*
 * A process-wide pool of four daemon workers. submit queues a task and stores its Future on the
 * task; finishTask later uses that Future to drop the task if it has not started, then clears it.
 */
package com.online.kcb.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The workers that run request tasks off the main thread.
 */
public class ThreadPoolManager
{
    private static ThreadPoolManager instance;
    private final ExecutorService pool;

    private ThreadPoolManager()
    {
        // At most four tasks run at once; further tasks wait in the pool's queue.
        pool = Executors.newFixedThreadPool(4, new ThreadFactory()
        {
            // Only touched inside the synchronized newThread, so workers are numbered 1, 2, 3 and
            // 4 without gaps.
            private int count = 0;

            @Override
            public synchronized Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "ThreadPoolManager-" + (++count));
                // Workers never keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadPoolManager getInstance()
    {
        if (instance == null)
        {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void submit(BaseTask task)
    {
        // Stored so finishTask can cancel the task later.
        task.future = pool.submit(task);
    }

    /**
     * Ends the pool's hold on a task: one still queued is taken off the queue (a running one is
     * left to finish), then onComplete runs.
     */
    public void finishTask(BaseTask task)
    {
        Future<?> future = task.future;
        if (future != null)
        {
            // false means a running task is never interrupted; cancel only affects a task not yet
            // started.
            future.cancel(false);
        }
        // Runs even when the task had no Future, and clears the stored Future.
        task.onComplete();
    }
}
