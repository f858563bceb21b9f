/*
 * Builds and shows the exit confirmation dialog for DialogManager. A dialog already held is closed
 * and replaced rather than reused, so every show uses the context given this time. All texts come
 * from string resources, passed to setTexts as cancel, ok, message, then title.
 */
package com.online.kcb.manager;

import android.content.Context;

import com.online.kcb.R;
import com.online.kcb.dialog.ModelDialog;

class ExitDialogTask implements Runnable {
    final DialogManager manager;
    private final Context context;

    ExitDialogTask(DialogManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public void run() {
        if (manager.exitDialog == null) {
            manager.exitDialog = new ModelDialog(context, R.style.ModelDialog);
        } else {
            // Only a showing dialog needs dismissing; the old reference is dropped either way.
            if (manager.exitDialog.isShowing())
                manager.exitDialog.dismiss();
            manager.exitDialog = null;
            manager.exitDialog = new ModelDialog(context, R.style.ModelDialog);
        }
        manager.exitDialog.setTexts(context.getString(R.string.cancel), context.getString(R.string.ok), context.getString(R.string.dialog_exit_tip_message), context.getString(R.string.dialog_exit_tip_title));
        // The listener receives this task so it can reach the manager's current exitDialog when a
        // button is pressed.
        manager.exitDialog.setListener(new ExitDialogClickHandler(this));
        manager.exitDialog.show();
    }
}
