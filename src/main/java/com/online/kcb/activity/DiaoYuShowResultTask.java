/*
 * Runnable that calls showResult on its DiaoYuActivity when it runs.
 */
package com.online.kcb.activity;

class DiaoYuShowResultTask implements Runnable {
	final DiaoYuActivity activity;

	DiaoYuShowResultTask(DiaoYuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only shows the result; the task carries no state of its own.
		activity.showResult();
	}
}
