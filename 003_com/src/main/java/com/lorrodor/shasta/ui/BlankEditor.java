/*
 * An ItemPanel whose attach and detach hooks ignore the given property.
 */
package com.lorrodor.shasta.ui;

class BlankEditor
  extends ItemPanel
{
  @Override
  public void attachItem(Property item) {}
  
  @Override
  public void detachItem(Property item) {}
}
