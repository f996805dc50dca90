/*
 * Item listener that passes the newly selected SettingItem to TypeDialog.showCardOf for its owner,
 * on selection events only.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.lorrodor.shasta.dialog4.SettingItem;

class ItemSelectionListener
  implements ItemListener
{
  final TypeDialog owner;

  ItemSelectionListener(TypeDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // 1 is ItemEvent.SELECTED, so deselection events are ignored and each change of choice calls
    // showCardOf once.
    if (e.getStateChange() == 1)
      TypeDialog.showCardOf(this.owner, (SettingItem) e.getItem());
  }
}
