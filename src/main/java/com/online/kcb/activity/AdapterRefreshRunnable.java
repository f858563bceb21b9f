/*
 * Wraps a redraw of LocationActivity's city list adapter as a Runnable, so it can be posted as one
 * task.
 */
package com.online.kcb.activity;

class AdapterRefreshRunnable implements Runnable {
    final LocationActivity activity;

    AdapterRefreshRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.cityAdapter.notifyDataSetChanged();
    }
}
