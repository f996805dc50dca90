/*
 * A StyledEditorKit whose view factory is an EditorViewFactory tied to this kit. The factory
 * stores the last ScaledBoxView it builds here, and getCustomViewCount reports that view's total
 * count, or 0 before one exists.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class RichEditorKit extends StyledEditorKit {

  private boolean useCustomViews = true;
  private ScaledBoxView customView;

  public RichEditorKit() {
    super();
  }

  public ViewFactory getViewFactory() {
    // Each call returns a new factory, and all of them write the same customView slot.
    return new EditorViewFactory(this);
  }

  public boolean isUseCustomViews() {
    return useCustomViews;

  }

  public void setUseCustomViews(boolean useCustomViews) {
    this.useCustomViews = useCustomViews;

  }

  public int getCustomViewCount() {
    return this.customView != null
        ? this.customView.getTotalViewCount() : 0;

  }

  static ScaledBoxView setCustomView(RichEditorKit kit, ScaledBoxView customView) {
    // Returns the value just assigned, so the factory can set and read the view in one place.
    return kit.customView = customView;
  }

  static ScaledBoxView getCustomView(RichEditorKit kit) {
    return kit.customView;
  }

}
