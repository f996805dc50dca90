/*
 * Contract for a capture mode in a paged dialog: its display text and icon, the panel for a given
 * dialog page, activation hooks, an availability check and its options action.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface CaptureMode {
  public String getTitle();
  public Icon getIcon();
  public String getDescription();
  public String getHint();
  public String getSummary();
  public JPanel createPanel(TwoButtonDialog d, int pageIndex);
  public void activate();
  public boolean isAvailable();
  public void deactivate();
  @Override
  public String toString();

  public ViewletAction getOptionsPanel();
}
