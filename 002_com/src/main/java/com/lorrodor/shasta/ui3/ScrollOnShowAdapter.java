package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * An adapter scrolling the text area on show.
 */
class ScrollOnShowAdapter
  extends ComponentAdapter
{
  /**
   * The viewer instance.
   */
  final TextViewerDialog owner;

  /**
   * Constructs a new scroll on show adapter.
   *
   * @param dlg the dialog instance.
   */
  ScrollOnShowAdapter(TextViewerDialog dlg)
  {
    super();
    owner = dlg;
  }

  /**
   * Called on component shown.
   *
   * @param event the event to process.
   */
  @Override
  public void componentShown(ComponentEvent event)
  {
    TextViewerDialog.getTextArea(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
  }

}
