/*
 * Dismisses the held exit dialog and clears the field, so the next show builds a new one; it does
 * nothing when no dialog is held.
 */
package com.online.kcb.manager;

class DismissExitDialogTask implements Runnable {
    final DialogManager manager;

    DismissExitDialogTask(DialogManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (manager.exitDialog != null) {
            manager.exitDialog.dismiss();
            manager.exitDialog = null;
        }
    }
}
