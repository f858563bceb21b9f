/*
 * Button listener for the exit dialog, reaching it through its ExitDialogTask's manager. The left
 * button only closes the dialog. The right button closes it, then asks MyApplication to exit the
 * app.
 */
package com.online.kcb.manager;

import com.online.kcb.MyApplication;
import com.online.kcb.dialog.ModelDialog;

class ExitDialogClickHandler implements ModelDialog.ButtonListener {
    final ExitDialogTask task;

    ExitDialogClickHandler(ExitDialogTask task) {
        this.task = task;
    }

    public void onLeftClick() {
        // Checks for null and isShowing because the manager may already have dropped or closed the
        // dialog. The field is not cleared, so the closed dialog stays referenced until the next
        // show or dismiss.
        if (task.manager.exitDialog != null && task.manager.exitDialog.isShowing())
            task.manager.exitDialog.dismiss();
    }

    public void onRightClick() {
        if (task.manager.exitDialog != null && task.manager.exitDialog.isShowing())
            task.manager.exitDialog.dismiss();
        MyApplication.getInstance().exitApp();
    }
}
