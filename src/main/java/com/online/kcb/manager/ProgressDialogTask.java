/*
 * Shows a loading dialog for DialogManager, always building a new one from the given context. Any
 * held dialog is dismissed first, whether or not it is showing, so at most one loading dialog is
 * held at a time.
 */
package com.online.kcb.manager;

import android.content.Context;

import com.online.kcb.R;
import com.online.kcb.dialog.LoadingDialog;

class ProgressDialogTask implements Runnable {
    final DialogManager manager;
    private final Context context;

    ProgressDialogTask(DialogManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public void run() {
        if (manager.progressDialog == null) {
            manager.progressDialog = new LoadingDialog(context, R.style.ModelDialog);
        } else {
            manager.progressDialog.dismiss();
            manager.progressDialog = null;
            manager.progressDialog = new LoadingDialog(context, R.style.ModelDialog);
        }
        // Shown only once the field points at the new dialog, so a later DismissProgressTask finds
        // it.
        manager.progressDialog.show();
    }
}
