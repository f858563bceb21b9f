/*
 * Releases a dismissed LoadingDialog's views: it clears the spinner drawable's callback, removes
 * the children and nulls both fields, so a second run does nothing.
 */
package com.online.kcb.dialog;

class LoadingDismissTask implements Runnable {

	final LoadingDialog dialog;

	LoadingDismissTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (dialog.container != null) {
			if (dialog.progressBar != null) {
				dialog.progressBar.getIndeterminateDrawable().setCallback(null);
			}
			dialog.container.removeAllViews();
			dialog.container = null;
			dialog.progressBar = null;
		}
	}

}
