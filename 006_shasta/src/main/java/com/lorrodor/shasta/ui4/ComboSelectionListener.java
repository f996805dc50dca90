/*
 * Relays selection changes from the image combo box to the owning ImagePickerPanel so its preview
 * follows the chosen entry.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener
{
  //		---------------------------------------------------------------------------------------
  //		Attributes --------------------------------------------------------------------------
  //		---------------------------------------------------------------------------------------
  final ImagePickerPanel owner;

  //		---------------------------------------------------------------------------------------
  //		Constructors ------------------------------------------------------------------------
  //		---------------------------------------------------------------------------------------
  ComboSelectionListener(ImagePickerPanel owner)
  {
    this.owner = owner;
  }

  //		---------------------------------------------------------------------------------------
  //		ItemListener implementation ---------------------------------------------------------
  //		---------------------------------------------------------------------------------------
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    //      process only select events
    if (event.getStateChange() == ItemEvent.SELECTED)
    {
      // A change of selection fires a DESELECTED event for the old item and a SELECTED event for
      // the new one; reacting only to the latter updates the preview once per change.
      ImagePickerPanel.onComboSelected(owner);
    }
  }
}
