/*
 * Keeps the storage-mode options cards in step with a ToolItem selection. When an item is
 * selected, its card is shown and the item's settings are loaded into it. When an item is
 * deselected, the card's fields are saved back into that item. Each card must therefore be an
 * OptionsPanel registered under its mode's title.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.lorrodor.shasta.config.ToolItem;

class CardSwitchListener implements ItemListener {

  // ===============================================================================
  // constructors
  // ===============================================================================

  CardSwitchListener(StorageModePanel panel) {
    this.panel = panel;
  }

  // ===============================================================================
  // interface implementation: ItemListener
  // ===============================================================================

  public void itemStateChanged(ItemEvent event) {
    // A combo box switch fires a DESELECTED event for the old item and a SELECTED event for the
    // new one, so each mode's card saves its edits before another card loads.
    if (event.getStateChange() == ItemEvent.SELECTED) {
      ToolItem mode = (ToolItem) event.getItem();
      // The mode title serves as both the name passed to show and the lookup key for getCard, so
      // the two must match the name the card was added under.
      StorageModePanel.getCardLayout(panel).show(
          StorageModePanel.getCardPanel(panel), mode.getTitle());

      ((OptionsPanel) StorageModePanel.getCardLayout(panel)
          .getCard(mode.getTitle())).load(mode);
    }
    if (event.getStateChange() == ItemEvent.DESELECTED) {
      // The deselected item's card is fetched by that item's own title, so edits are written back
      // even though another card is about to become visible.
      ToolItem mode = (ToolItem) event.getItem();
      ((OptionsPanel) StorageModePanel.getCardLayout(panel)
          .getCard(mode.getTitle())).save(mode);
    }
  }

  // ===============================================================================
  // state
  // ===============================================================================

  final StorageModePanel panel;
}
