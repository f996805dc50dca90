package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.view.Project;

import java.util.EventListener;

public interface CaptureListener extends EventListener {
  public void onCaptureResult(Project module);
}
