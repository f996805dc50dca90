package com.lorrodor.shasta.sidebar.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sidebar.ConnectionManager;

import java.awt.event.ActionEvent;

/**
 * Resets the current theme to its default entries (ConnectionManager.resetCurrent), once
 * the theme may be changed (ConnectionManager.needsSave, as the sidebar's theme editors ask).
 */
public class ResetThemeAction extends BaseAction {

  public static final ResetThemeAction instance = new ResetThemeAction();

  private ResetThemeAction() {
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    ConnectionManager manager = ConnectionManager.getInstance();
    if (!manager.needsSave()) {
      return;
    }
    manager.resetCurrent();
  }
}
