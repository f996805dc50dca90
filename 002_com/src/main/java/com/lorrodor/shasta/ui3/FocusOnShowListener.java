/*
 * Component listener that, each time the watched component becomes shown, moves keyboard focus to
 * the text field it gets from its SearchOptionsDialog through the static getTextField accessor.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter
{
  final SearchOptionsDialog owner;


  FocusOnShowListener(SearchOptionsDialog paramSearchOptionsDialog)
  {
    owner = paramSearchOptionsDialog;
  }


  @Override
  public void componentShown(ComponentEvent paramComponentEvent)
  {
    SearchOptionsDialog.getTextField(owner).requestFocus();
  }
}
