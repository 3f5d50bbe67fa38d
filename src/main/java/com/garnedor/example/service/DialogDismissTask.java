package com.garnedor.example.service;

import android.app.Activity;
import android.app.Dialog;

/** Closes the update dialog a minute after it was shown (app.tasks.TaskDispatcher, kind 18). */
public final class DialogDismissTask implements Runnable {
    public final Dialog dialog;
    public final Activity activity;

    public DialogDismissTask(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is dismissed only while it is showing and its activity is neither
        // finishing nor destroyed.
        if (dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
