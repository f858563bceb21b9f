/*
 * Releases the held loading dialog. dismiss is called only while the dialog is showing, but the
 * reference is cleared either way, so a dialog built and never shown is dropped too.
 */
package com.online.kcb.manager;

class DismissProgressTask implements Runnable {
    final DialogManager manager;

    DismissProgressTask(DialogManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (manager.progressDialog != null) {
            if (manager.progressDialog.isShowing())
                manager.progressDialog.dismiss();
            manager.progressDialog = null;
        }
    }
}
