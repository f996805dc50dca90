package com.lorrodor.shasta.dialog;

import java.util.EventListener;

/**
 * Notification interface to receive user actions from the dialog.
 */
public interface DialogListener extends EventListener {

    public void onDialogEvent(DialogEvent event);
}
