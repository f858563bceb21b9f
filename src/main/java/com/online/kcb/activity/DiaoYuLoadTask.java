package com.online.kcb.activity;

class DiaoYuLoadTask implements Runnable {
	final DiaoYuActivity activity;

	DiaoYuLoadTask(DiaoYuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only shows the result; the task carries no state of its own.
		activity.showResult();
	}
}
