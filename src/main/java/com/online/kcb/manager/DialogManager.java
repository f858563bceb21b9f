/*
 * Singleton that holds at most one loading dialog and one exit dialog. Each show or dismiss call
 * wraps its work in a task passed to HBaseApp.runOnUiThread. The tasks create, replace or clear
 * the package-visible exitDialog and progressDialog fields, so all dialog state lives here. A null
 * field means no dialog is held.
 */
package com.online.kcb.manager;

import android.content.Context;

import com.online.kcb.HBaseApp;
import com.online.kcb.dialog.LoadingDialog;
import com.online.kcb.dialog.ModelDialog;

/**
 * Dialog管理
 */
public class DialogManager
{

    private static DialogManager instance;
    
    /**
     * Package-visible so the task classes can replace and clear these fields directly.
     */
    ModelDialog exitDialog;
    LoadingDialog progressDialog;

    private DialogManager()
    {

    }

    public static DialogManager getInstance()
    {
        if (instance == null)
        {
            instance = new DialogManager();
        }
        return instance;
    }
    /**
     * 显示Loading对话框
     */
    public void showProgressDialog(final Context context)
    {
        // The task keeps this context and builds a new dialog from it, replacing any dialog
        // already held.
        HBaseApp.runOnUiThread(new ProgressDialogTask(this, context));
    }

    public void dismissProgressDialog()
    {
        HBaseApp.runOnUiThread(new DismissProgressTask(this));
    }


    /**
     * 显示退出对话框
     */
    public void showExitDialog(final Context context)
    {
        // Each call replaces any held exit dialog with a new one built from this context.
        HBaseApp.runOnUiThread(new ExitDialogTask(this, context));
    }

    public void dismissExitDialog()
    {
        HBaseApp.runOnUiThread(new DismissExitDialogTask(this));
    }

    
}
