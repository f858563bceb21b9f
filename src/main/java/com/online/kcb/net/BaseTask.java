/*
 * Base for pooled work; the pool records the task's Future in it, and onComplete clears it.
 */
package com.online.kcb.net;

import java.util.concurrent.Future;

/**
 * A unit of work for ThreadPoolManager. onComplete runs once the pool is done with the task.
 */
public abstract class BaseTask implements Runnable
{
    /**
     * Package-private so only ThreadPoolManager sets it; null before submit and after onComplete.
     */
    Future<?> future;

    public void onComplete()
    {
        future = null;
    }
}
