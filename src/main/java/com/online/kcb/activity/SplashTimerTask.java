package com.online.kcb.activity;

import android.os.Message;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Hands 1001 to splashHandler rather than acting on the timer thread.
		Message msg = new Message();
		msg.what = 1001;
		activity.splashHandler.sendMessage(msg);
		activity.timer.cancel();
		this.cancel();
	}
}
