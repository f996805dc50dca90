/*
 * Passes selection events from ThemePanel's theme combo box to ThemePanel.onThemeChanged, which
 * refreshes the preview image.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ThemeItemListener
  implements ItemListener
{
  final ThemePanel panel;

  ThemeItemListener(ThemePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // 1 is ItemEvent.SELECTED; the DESELECTED event for the old item is skipped, so the preview
    // updates once.
    if (e.getStateChange() == 1)
      ThemePanel.onThemeChanged(this.panel);
  }
}
