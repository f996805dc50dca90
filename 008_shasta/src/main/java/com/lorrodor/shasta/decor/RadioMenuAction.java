package com.lorrodor.shasta.decor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

class RadioMenuAction extends JRadioButtonMenuItem {
  final ShastaAction action;

  RadioMenuAction(ShastaAction action, Action source) {
    super(source);
    this.action = action;
  }

  @Override
  public void setIcon(Icon icon) {
    // We only want icons on toolbars so we override this method to do nothing.
  }

  @Override
  public void setToolTipText(String text) {
    // Menu items never show a tooltip.
    super.setToolTipText(null);
  }
}
