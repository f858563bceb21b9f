package com.online.kcb.activity;

class DiaoYuLoadTask implements Runnable {
	final DiaoYuActivity activity;

	DiaoYuLoadTask(DiaoYuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only runs image setup; the task carries no state of its own.
		activity.initImageConfig();
	}
}
