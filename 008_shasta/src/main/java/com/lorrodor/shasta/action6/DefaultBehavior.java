package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Target;

public class DefaultBehavior extends Constraint
{
  public static final String NAME = "";
  public static final String DESCRIPTION = QResourceManager.getInstance().getString(NAME);

  public String getName()
  {
    return NAME;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  public boolean isVisible()
  {
    return false;
  }

  public boolean isHidden()
  {
    return false;
  }

  // fills the remaining time of the parent, but never below the minimum span
  public void apply()
  {
    Target node = getNode();
    int span = node.getParent().getTotalSpace() - node.getLeadingSpace();
    int minSpan = getSpan();
    if (span < minSpan)
      span = minSpan;
    node.setTrailingSpace(span);
  }
}
