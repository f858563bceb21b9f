/*
 * Process-wide Observable, created lazily. Every event passes through one synchronized method, so
 * changed-flag handling cannot interleave between threads.
 */
package com.online.kcb.manager;

import com.online.kcb.net.TaskInfo;

import java.util.Observable;

/**
 * The hub every screen observes: request results (dispatch), positions, city names and update
 * prompts (notifyData) reach all observers, on the thread that sends them.
 */
public class EventHub extends Observable
{
    private static EventHub instance;

    private EventHub()
    {
    }

    public static synchronized EventHub getInstance()
    {
        if (instance == null)
        {
            instance = new EventHub();
        }
        return instance;
    }

    public void dispatch(TaskInfo result)
    {
        // Request results take the same locked path as every other event.
        notifyData(result);
    }

    /**
     * Synchronized so two threads cannot share one setChanged and lose a notification.
     */
    public synchronized void notifyData(Object data)
    {
        // Observable only notifies when the changed flag is set, and notifyObservers clears it
        // again, so both calls are needed every time.
        setChanged();
        notifyObservers(data);
    }
}
