/*
 * Starts a capture from a project viewlet by building pages from its capture size and items, with
 * the last flag set to true.
 */
package com.lorrodor.shasta.panel;

public class ResizingCaptureStarter extends AbstractPageBuilder {
  private ProjectViewlet provider;


  public ResizingCaptureStarter(ProjectViewlet cap) {
    provider = cap;
  }

  @Override
  public void apply(CaptureListener listener) {
    buildPages(listener, provider.getCaptureSize(), provider.getItems(), true);
  }
}
