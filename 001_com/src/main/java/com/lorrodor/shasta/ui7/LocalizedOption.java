package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A message panel showing the done icon with a title and a hint.
 *
 */
public final class LocalizedOption extends IconMessagePanel
{
  private static final String titleText =
      QResourceManager.getInstance().getString("");
  private static final String hintText = QResourceManager.getInstance().getString("");


  public LocalizedOption()
  {
    super(ListItem.doneIcon, titleText, hintText);
  }
}
