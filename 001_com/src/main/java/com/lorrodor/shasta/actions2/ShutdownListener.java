package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.ActionCallback;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;

class ShutdownListener implements ActionCallback {
    final ReloadAction owner;

    ShutdownListener(ReloadAction orig) {
        owner = orig;
    }

    public void onFinish(DocumentItem context) {
        try {
            BaseApplication.getInstance().quit();
        } catch (Exception e) {
            ErrorReporter.getInstance().handleThrowable(e);
        }
    }

    public void onCancel(DocumentItem context) {
    }
}
