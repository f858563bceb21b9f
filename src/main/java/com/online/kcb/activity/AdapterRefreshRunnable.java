package com.online.kcb.activity;

class AdapterRefreshRunnable implements Runnable {
    final LocationActivity activity;

    AdapterRefreshRunnable(LocationActivity locationactivity) {
        activity = locationactivity;
    }

    public void run() {
        activity.cityAdapter.notifyDataSetChanged();
    }
}
