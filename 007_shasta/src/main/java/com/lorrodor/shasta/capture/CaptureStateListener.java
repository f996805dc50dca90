package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.view.BasePage;

import java.util.EventListener;

public interface CaptureStateListener extends EventListener {
    void onStateChanged(BasePage page);

    void onFinished();
}
