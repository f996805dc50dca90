/*
 * Starts a capture from an item list page by building pages from its capture size and items, with
 * the last flag set to false.
 */
package com.lorrodor.shasta.panel;

public class FixedCaptureStarter extends AbstractPageBuilder {
  private ItemListPage provider;


  public FixedCaptureStarter(ItemListPage cap) {
    provider = cap;
  }

  @Override
  public void apply(CaptureListener listener) {
    buildPages(listener, provider.getCaptureSize(), provider.getItems(), false);
  }
}
